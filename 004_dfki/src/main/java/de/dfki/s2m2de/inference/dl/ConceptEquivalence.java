/*
 * Abstract equivalence check over concept URIs whose two-argument form packs both URIs into a
 * list, in the given order, and hands it to the list-based knowledgebaseEntails that subclasses
 * decide.
 */
package de.dfki.s2m2de.inference.dl;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.StandardInferenceCapability;

import java.net.URI;
import java.util.LinkedList;

public abstract class ConceptEquivalence extends StandardInferenceCapability<URI> {
	
	public ConceptEquivalence() {		
	}
	
	public boolean knowledgebaseEntails(URI entity1, URI entity2) throws InferenceException {
		LinkedList<URI> entities = new LinkedList<URI>();
		entities.add(entity1);
		entities.add(entity2);
		return knowledgebaseEntails(entities);
	}

}
