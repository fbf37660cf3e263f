/*
 * Base for description-logic reasoners over URIs: a subclass assigns the protected capability
 * fields, and this class exposes them as capability sets and through typed getters. A null field
 * means the capability is unsupported, so the getters throw NotSupportedException and the sets
 * leave it out. Each set is built on its first request and cached. Every capability field
 * therefore has to be assigned before either set is first asked for, because later assignments
 * never reach the cached sets.
 */
package de.dfki.s2m2de.inference.dl;

import de.dfki.s2m2de.inference.InferenceEngine;
import de.dfki.s2m2de.inference.NonStandardInferenceCapability;
import de.dfki.s2m2de.inference.StandardInferenceCapability;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

public abstract class DLReasoner implements InferenceEngine<URI> {

	protected ConceptEquivalence conceptEquivalence = null;
	protected ConceptSubsumption conceptSubsumption = null;
	protected InverseConceptSubsumption inverseConceptSubsumption = null;
	protected LeastSpecificConcept leastSpecificConcept = null;
	protected LeastGenericConcept leastGenericConcept = null;

	/**
	 * Lazily built caches that stay null until the matching getter first runs.
	 */
	private HashSet<StandardInferenceCapability<URI>> standardInferenceCapabilities = null;
	private HashSet<NonStandardInferenceCapability<URI,?>> nonStandardInferenceCapabilities = null;
	
	protected DirectCommonSubsumers directCommonSubsumers = null;
	
	public Set<StandardInferenceCapability<URI>> getStandardCapabilities() {
		// Built only once; if all five fields are null, the empty set is what gets cached.
		if (standardInferenceCapabilities == null) {
			standardInferenceCapabilities = new HashSet<StandardInferenceCapability<URI>>();
			if (conceptEquivalence != null) standardInferenceCapabilities.add(conceptEquivalence);
			if (conceptSubsumption != null) standardInferenceCapabilities.add(conceptSubsumption);
			if (inverseConceptSubsumption != null) standardInferenceCapabilities.add(inverseConceptSubsumption);
			if (leastSpecificConcept != null) standardInferenceCapabilities.add(leastSpecificConcept);
			if (leastGenericConcept != null) standardInferenceCapabilities.add(leastGenericConcept);			
		}	    
			
		return standardInferenceCapabilities;
	}
	
	public Set<NonStandardInferenceCapability<URI,?>> getNonStandardCapabilities() {
		if (nonStandardInferenceCapabilities == null) {
			nonStandardInferenceCapabilities = new HashSet<NonStandardInferenceCapability<URI,?>>();
			// Only directCommonSubsumers counts as a non-standard capability, so this set holds at
			// most one element.
			if (directCommonSubsumers != null) nonStandardInferenceCapabilities.add(directCommonSubsumers);			
		}
		return nonStandardInferenceCapabilities;
	}
	
	/**
	 * Unlike the set getters, the typed getters read their field on every call, so they reflect
	 * reassignments made after the sets were cached.
	 */
	public DirectCommonSubsumers getDirectCommonSubsumers() throws NotSupportedException {
		if (directCommonSubsumers == null) throw new NotSupportedException("Direct common subsumers computation not supported by this reasoner.");
		return directCommonSubsumers;
	}

	public ConceptEquivalence getConceptEquivalence() throws NotSupportedException {
		if (conceptEquivalence == null) throw new NotSupportedException("Concept equivalence not supported by this reasoner.");
		return conceptEquivalence;
	}
	
	public ConceptSubsumption getConceptSubsumption() throws NotSupportedException {
		if (conceptSubsumption == null) throw new NotSupportedException("Concept subsumption not supported by this reasoner.");
		return conceptSubsumption;
	}
	
	public InverseConceptSubsumption getInverseConceptSubsumption() throws NotSupportedException {
		if (inverseConceptSubsumption == null) throw new NotSupportedException("Inverse concept subsumption not supported by this reasoner.");
		return inverseConceptSubsumption;
	}
	
	public LeastSpecificConcept getLeastSpecificConcept() throws NotSupportedException {
		if (leastSpecificConcept == null) throw new NotSupportedException("Least specific concept not supported by this reasoner.");
		return leastSpecificConcept;
	}
	
	public LeastGenericConcept getLeastGenericConcept() throws NotSupportedException {
		if (leastGenericConcept == null) throw new NotSupportedException("Least generic concept not supported by this reasoner.");
		return leastGenericConcept;
	}	
}
