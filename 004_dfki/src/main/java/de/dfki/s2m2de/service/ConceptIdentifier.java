package de.dfki.s2m2de.service;

import java.net.URI;

/**
 * A service component naming an ontology concept.
 */
public class ConceptIdentifier extends ServiceComponent {

	public ConceptIdentifier(URI concept) {
		super(concept);
	}

	public URI toURI() {
		return (URI) value;
	}
}
