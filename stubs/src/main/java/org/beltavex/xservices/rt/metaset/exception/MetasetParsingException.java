/*
 * Stand-in for the XServices runtime (not served): a document that could not be read as a Metaset.
 */
package org.beltavex.xservices.rt.metaset.exception;

public class MetasetParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public MetasetParsingException(String message) {
		super(message);
	}
}
