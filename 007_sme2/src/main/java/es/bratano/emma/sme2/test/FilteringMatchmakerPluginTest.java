/*
 * Registers each .owls file found in res/services with a matchmaker plugin built from the
 * emma-qall configuration, then runs every OWLS-TC4 query against it and prints each result map,
 * from query URL to matched service URLs.
 */
package es.bratano.emma.sme2.test;

import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.Matchmaker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class FilteringMatchmakerPluginTest {

	@Test
	public void testQuery() throws MalformedURLException {

		IMatchmakerPlugin filter = Matchmaker.parse("plugin/emma/emma-qall.xml").getPluginInstance();

		// listFiles returns null if res/services is missing, so the directory must exist.
		for (File service : new File("res/services").listFiles()) {

			if (service.getName().endsWith(".owls")) {
				// Only the file name is used, so the local folder decides which service names are
				// registered under this address.
				final URL url = new URL("http://127.0.0.1/services/1.1/"+service.getName());				
				filter.input(url);
			}
		}

		for (URL query : OWLSTC4Queries.queryURLs) {
			Hashtable<URL, Vector<URL>> hash = filter.query(query);
			System.out.println(hash);
		}
	}
}
