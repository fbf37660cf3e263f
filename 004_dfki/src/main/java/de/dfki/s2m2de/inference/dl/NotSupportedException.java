package de.dfki.s2m2de.inference.dl;

/**
 * Thrown when a reasoner is asked for an inference capability it does not have.
 */
public class NotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotSupportedException(String message) {
		super(message);
	}
}
