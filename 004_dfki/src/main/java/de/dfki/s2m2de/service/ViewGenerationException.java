package de.dfki.s2m2de.service;

/**
 * Thrown when a view on a service cannot be built.
 */
public class ViewGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ViewGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
}
