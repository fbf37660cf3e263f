/*
 * Stand-in for SME2, the matchmaker evaluation tool (not served): the run of one plug-in on a test
 * collection. It serves the collection, hands each service to input(URL), asks query(URL) for each
 * query and prints each query's ranked result.
 *
 *   Runner <plug-in class | plug-in descriptor .xml> <test collection file>
 */
package de.dfki.sme2;

import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

public class Runner {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.out.println("Usage: Runner <plug-in class | plug-in descriptor .xml> <test collection file>");
			return;
		}
		TestCollection tc = TestCollection.parse(args[1]);
		HttpServer server = CollectionServer.start(tc.getHtdocs());
		try {
			IMatchmakerPlugin plugin = args[0].endsWith(".xml") ? Matchmaker.parse(args[0]).getPluginInstance()
					: (IMatchmakerPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
			run(plugin, tc);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Publishes the collection's services to the plug-in, then queries it with each query.
	 * Returns all the result tables, merged.
	 */
	public static Hashtable<URL, Vector<URL>> run(IMatchmakerPlugin plugin, TestCollection tc) throws Exception {
		for (URI service : tc.getServices()) {
			plugin.input(service.toURL());
		}
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		for (URI query : tc.getQueries()) {
			Hashtable<?, ?> answer = plugin.query(query.toURL());
			System.out.println("query " + query);
			if (answer == null) {
				continue;
			}
			for (Map.Entry<?, ?> entry : answer.entrySet()) {
				Vector<URL> ranked = new Vector<URL>();
				int rank = 0;
				for (Object match : (Vector<?>) entry.getValue()) {
					ranked.add((URL) match);
					System.out.println("  " + (++rank) + ". " + match);
				}
				results.put((URL) entry.getKey(), ranked);
			}
		}
		return results;
	}
}
