/*
 * Stand-in for SME2, the matchmaker evaluation tool (not served): a test collection file.
 * Its plainest form lists the services and, for each query, the relevant and irrelevant services:
 *   <testcollection htdocs="htdocs">
 *     <service uri="..."/>
 *     <query uri="..."><relevant uri="..."/><irrelevant uri="..."/></query>
 *   </testcollection>
 * htdocs is the folder, relative to the file, that is served at http://127.0.0.1/.
 */
package de.dfki.sme2;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestCollection {

	/** The binary relevance set of one query. */
	public static class RelevanceSet {
		private final Collection<URI> relevants = new ArrayList<URI>();
		private final Collection<URI> irrelevants = new ArrayList<URI>();

		public Collection<URI> getBinaryRelevants() {
			return relevants;
		}

		public Collection<URI> getBinaryIrrelevants() {
			return irrelevants;
		}
	}

	private final List<URI> services = new ArrayList<URI>();
	private final Map<URI, RelevanceSet> queries = new LinkedHashMap<URI, RelevanceSet>();
	private File htdocs;

	public static TestCollection parse(String path) throws Exception {
		File file = new File(path);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		TestCollection tc = new TestCollection();
		tc.htdocs = new File(file.getAbsoluteFile().getParentFile(), doc.getDocumentElement().getAttribute("htdocs"));
		NodeList services = doc.getElementsByTagName("service");
		for (int i = 0; i < services.getLength(); i++) {
			tc.services.add(uri(services.item(i)));
		}
		NodeList queries = doc.getElementsByTagName("query");
		for (int i = 0; i < queries.getLength(); i++) {
			Element query = (Element) queries.item(i);
			RelevanceSet set = new RelevanceSet();
			NodeList relevants = query.getElementsByTagName("relevant");
			for (int j = 0; j < relevants.getLength(); j++) {
				set.relevants.add(uri(relevants.item(j)));
			}
			NodeList irrelevants = query.getElementsByTagName("irrelevant");
			for (int j = 0; j < irrelevants.getLength(); j++) {
				set.irrelevants.add(uri(irrelevants.item(j)));
			}
			tc.queries.put(uri(query), set);
		}
		return tc;
	}

	private static URI uri(org.w3c.dom.Node node) {
		return URI.create(((Element) node).getAttribute("uri"));
	}

	public Collection<URI> getServices() {
		return services;
	}

	public Collection<URI> getQueries() {
		return queries.keySet();
	}

	public RelevanceSet getRelevanceSet(URI query) {
		return queries.get(query);
	}

	/** The folder served at http://127.0.0.1/ during a run. */
	public File getHtdocs() {
		return htdocs;
	}
}
