/*
 * Stand-in for the XServices runtime (not served): hands out Metaset parsers; both kinds read through SAX.
 */
package org.beltavex.xservices.rt.metaset;

public class MetasetParserFactory {

	public static MetasetParser getMetasetParser() {
		return new MetasetParser();
	}

	public static MetasetParser getSAXParser() {
		return new MetasetParser();
	}
}
