package de.dfki.s2m2de.inference;

/**
 * A inference exception occurs whenever the inference service of a
 * knowledgebase is not able to fulfill an inference request.
 * 
 */
public class InferenceException extends Exception {

	/**
	 * Serialization version; the capabilities' evaluate methods wrap this exception in
	 * ExpressionEvaluationException.
	 */
	private static final long serialVersionUID = 1;

	public InferenceException() {
		super();
	}

	public InferenceException(String message) {
		super(message);
	}

	public InferenceException(Throwable throwable) {
		super(throwable);
	}

	public InferenceException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
