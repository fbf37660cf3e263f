package de.dfki.s2m2de.inference;

import java.util.Set;

/**
 * Specification of an inference engine. An inference engine provides standard
 * and non-standard inference services.
 * 
 * 
 * @param <Domain>
 *            Domain that the inference engine works on.
 */
public interface InferenceEngine<Domain> {

	/**
	 * Get all the standard inference capabilities that are provided by the
	 * inference engine.
	 * 
	 * @return Set of standard inference capabilities, eventually the set is
	 *         empty.
	 */
	public Set<StandardInferenceCapability<Domain>> getStandardCapabilities();

	/**
	 * Get all the non standard inference capabilities that are provided by the
	 * inference engine.
	 * 
	 * @return Set of non standard inference capabilities, eventually the set is
	 *         empty.
	 */
	public Set<NonStandardInferenceCapability<Domain, ?>> getNonStandardCapabilities();

}
