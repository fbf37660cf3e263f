/*
 * Checked exception for the svm package, offering constructors for every mix of message and cause.
 */
package de.dfki.s2m2de.expression.svm;

public class SVMException extends Exception {

	protected static final long serialVersionUID = 1;

	public SVMException() {
		super();
	}

	public SVMException(String msg) {
		super(msg);
	}

	public SVMException(Throwable t) {
		super(t);
	}

	public SVMException(String msg, Throwable t) {
		super(msg, t);
	}

}
