package de.dfki.s2m2de.service;

import java.net.URI;

/**
 * Told of each service a registry registers.
 */
public interface RegistryEventHandler {

	public void handle(URI serviceUri);
}
