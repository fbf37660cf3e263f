/*
 * Stand-in for the XServices runtime (not served): makes Metasets and their attributes.
 */
package org.beltavex.xservices.rt.metaset;

import org.beltavex.compiler.QName;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

public class MetasetBuilder {

	private static final MetasetBuilder instance = new MetasetBuilder();

	public static MetasetBuilder getInstance() {
		return instance;
	}

	public Metaset newMetaset(String name) {
		return new Metaset(new QName(name));
	}

	public Attribute newAttribute(String name, String value) {
		return new Attribute(new QName(name), value);
	}
}
