/*
 * Stand-in for the XServices runtime (not served): reads an XML document into a Metaset tree
 * through the compiler's (009) SAXServiceSetParser.
 */
package org.beltavex.xservices.rt.metaset;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.beltavex.compiler.QName;
import org.beltavex.compiler.SAXServiceSetParser;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

public class MetasetParser {

	private final SAXServiceSetParser parser = new SAXServiceSetParser() {
		protected ServiceSet newServiceSet(QName qName) {
			return new Metaset(qName);
		}

		protected org.beltavex.compiler.Attribute newAttribute(QName qName, String value) {
			return new Attribute(qName, value);
		}
	};

	/** The document element. */
	public Metaset parse(InputStream in) throws MetasetParsingException {
		Metaset metaset = (Metaset) parser.parse(in);
		if (metaset == null) {
			throw new MetasetParsingException("not a well-formed XML document");
		}
		return metaset;
	}

	public Metaset parse(String path) throws MetasetParsingException {
		try {
			return parse(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			throw new MetasetParsingException(e.getMessage());
		}
	}
}
