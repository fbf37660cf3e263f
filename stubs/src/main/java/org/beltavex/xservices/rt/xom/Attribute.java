/*
 * Stand-in for the XServices runtime (not served): an attribute of a Metaset, which is the
 * compiler's (009) Attribute under the name the runtime gives it.
 */
package org.beltavex.xservices.rt.xom;

import org.beltavex.compiler.QName;

public class Attribute extends org.beltavex.compiler.Attribute {

	private final QName qName;

	public Attribute(QName qName, String value) {
		super(qName, value);
		this.qName = qName;
	}

	public String getText() {
		return getValue();
	}

	public QName getQName() {
		return qName;
	}
}
