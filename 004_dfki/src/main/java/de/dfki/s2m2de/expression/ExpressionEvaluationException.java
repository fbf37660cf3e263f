package de.dfki.s2m2de.expression;

/**
 * Thrown when an expression cannot be evaluated on its entities.
 */
public class ExpressionEvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExpressionEvaluationException(String message) {
		super(message);
	}

	public ExpressionEvaluationException(String message, Throwable cause) {
		super(message, cause);
	}
}
