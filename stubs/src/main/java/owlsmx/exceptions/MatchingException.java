/*
 * Stand-in for the OWLS-MX matchmaker library (not served): a failure while matching.
 */
package owlsmx.exceptions;

public class MatchingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatchingException(String message) {
		super(message);
	}
}
