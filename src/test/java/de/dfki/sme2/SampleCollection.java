package de.dfki.sme2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** The sample test collection, served at http://127.0.0.1/ once for the whole test run. */
public final class SampleCollection {
	public static final String FILE = "testcollections/OWLS-TC4_PDDL/owls-tc4.xml";
	public static final String SERVICES = "http://127.0.0.1/services/1.1/";
	public static final String QUERIES = "http://127.0.0.1/queries/1.1/";

	private static TestCollection collection;

	/**
	 * Synchronized with a null check, so the collection is parsed and served once, however many
	 * tests or threads ask for it.
	 */
	public static synchronized TestCollection serve() throws Exception {
		if (collection == null) {
			collection = TestCollection.parse(FILE);
			CollectionServer.start(collection.getHtdocs());
		}
		return collection;
	}

	/** Runs the plug-in on the collection as the runner does. */
	public static Hashtable<URL, Vector<URL>> run(IMatchmakerPlugin plugin) throws Exception {
		return Runner.run(plugin, serve());
	}

	/** The file names of a query's ranked answer. */
	public static List<String> names(Hashtable<URL, Vector<URL>> results, String query) throws Exception {
		List<String> names = new ArrayList<String>();
		// A query that is absent from the results gives null here, and the loop then throws a
		// NullPointerException.
		for (URL url : results.get(new URL(QUERIES + query))) {
			// Keeps what follows the last slash, for example
			// ".../services/1.1/book_price_service.owls" becomes "book_price_service.owls".
			names.add(url.toString().substring(url.toString().lastIndexOf('/') + 1));
		}
		return names;
	}
}
