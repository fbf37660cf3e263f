/*
 * Stand-in for SME2, the matchmaker evaluation tool (not served): a plug-in descriptor.
 * The descriptor in its plainest form names the plug-in class:
 *   <matchmaker><class>evvevia.OWLSSLR_siblings_edge</class></matchmaker>
 */
package de.dfki.sme2;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Matchmaker {

	private String pluginClass;

	private Matchmaker(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	/**
	 * Reads a plug-in descriptor; null when it can not be read.
	 */
	public static Matchmaker parse(String descriptorPath) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(descriptorPath));
			return new Matchmaker(doc.getElementsByTagName("class").item(0).getTextContent().trim());
		} catch (Exception e) {
			System.err.println("cannot read plug-in descriptor " + descriptorPath + ": " + e);
			return null;
		}
	}

	/**
	 * A new instance of the plug-in class the descriptor names.
	 */
	public IMatchmakerPlugin getPluginInstance() {
		try {
			return (IMatchmakerPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create plug-in " + pluginClass, e);
		}
	}
}
