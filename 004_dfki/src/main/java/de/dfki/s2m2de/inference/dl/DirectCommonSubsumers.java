/*
 * Abstract computation of the direct common subsumers of concept URIs, returned as a set; the pair
 * form wraps its two URIs in a list and calls the list-based infer.
 */
package de.dfki.s2m2de.inference.dl;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.NonStandardInferenceCapability;

import java.net.URI;
import java.util.LinkedList;
import java.util.Set;

public abstract class DirectCommonSubsumers extends NonStandardInferenceCapability<URI,Set<URI>> {
	
	public Set<URI> infer(URI entity1, URI entity2) throws InferenceException {
		LinkedList<URI> entities = new LinkedList<URI>();
		entities.add(entity1);
		entities.add(entity2);
		return infer(entities);
	}
	
}
