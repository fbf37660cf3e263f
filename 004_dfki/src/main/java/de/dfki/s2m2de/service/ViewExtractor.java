package de.dfki.s2m2de.service;

import java.net.URI;

/**
 * Builds a view on a registered service from its description.
 */
public interface ViewExtractor {

	public ServiceView extract(URI service, Object description) throws ViewGenerationException;
}
