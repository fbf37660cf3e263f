/*
 * Stand-in for the SODL engine of the XServices runtime (not served): a script that could not be run.
 */
package org.beltavex.sodl.exception;

public class EngineExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public EngineExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
