/*
 * Stand-in for the OWLS-MX matchmaker library (not served): a request that cannot be matched.
 */
package de.dfki.owlsmx.exceptions;

public class MatchingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatchingException(String message, Throwable cause) {
		super(message, cause);
	}
}
