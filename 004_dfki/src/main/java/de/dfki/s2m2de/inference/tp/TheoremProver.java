/*
 * Base for inference engines whose only standard capability is the implication check held in the
 * protected implication field, which a subclass assigns. Non-standard capabilities are always an
 * empty set. The standard set is built lazily and cached on the first request.
 */
package de.dfki.s2m2de.inference.tp;

import de.dfki.s2m2de.inference.InferenceEngine;
import de.dfki.s2m2de.inference.NonStandardInferenceCapability;
import de.dfki.s2m2de.inference.StandardInferenceCapability;
import de.dfki.s2m2de.service.SpecificationExpression;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class TheoremProver<T extends SpecificationExpression> implements InferenceEngine<T> {
	
	protected Implication<T> implication = null;
	
	public Implication<T> getImplication() {
		return implication;
	}
	
	private HashSet<StandardInferenceCapability<T>> inferenceCapabilities = null;
	
	public Set<StandardInferenceCapability<T>> getStandardCapabilities() {
		// The set is built once, so implication must be assigned before the first call. Otherwise
		// the cached set stays empty and is never rebuilt.
		if(inferenceCapabilities == null){
			inferenceCapabilities = new HashSet<StandardInferenceCapability<T>>();
			if(implication != null) inferenceCapabilities.add(implication);
		}
		return inferenceCapabilities;
	}
	
	public Set<NonStandardInferenceCapability<T, ?>> getNonStandardCapabilities() {
		return Collections.emptySet();
	}
}
