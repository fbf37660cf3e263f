/*
 * Abstract subsumption check over concept URIs: the list form accepts exactly two URIs and
 * forwards them, first then second, to the two-argument method that subclasses implement.
 */
package de.dfki.s2m2de.inference.dl;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.StandardInferenceCapability;

import java.net.URI;
import java.util.List;

public abstract class ConceptSubsumption extends StandardInferenceCapability<URI> {

	public ConceptSubsumption() {		
	}
	
	public boolean knowledgebaseEntails(List<URI> entities) throws InferenceException {
		// Any other list size, including an empty list, is rejected with an InferenceException
		// that names the size; three URIs, for example, give "(3)".
		if (entities.size() != 2) 
			throw new InferenceException("Invalid number of arguments (" + entities.size() + ") for DL subsumption checking capability.");
		
		return knowledgebaseEntails(entities.get(0), entities.get(1));
	}

	public abstract boolean knowledgebaseEntails(URI entity1, URI entity2) throws InferenceException;
}
