/*
 * Runs the OWLS-M3 plug-ins on the served sample collection, checking their rankings and the
 * results text file that the plug-in writes to the working directory. It compares the default
 * plug-in with its threshold-0 variant on a query whose candidates have little text in common. It
 * then drives the framework's SimilarityMatchingEngine directly and checks the degree of match it
 * gives each service.
 */
package de.dfki.owlsmx.sme2;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.owlsmx.SimilarityMatchingEngine;
import de.dfki.owlsmx.data.MatchedService;
import de.dfki.sme2.SampleCollection;

/** The OWLS-M3 plug-ins on the framework's OWLS-MX. */
public class OWLSM3Test {
	static final String SERVICES = SampleCollection.SERVICES;

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	@Test
	public void pluginsRankAndWriteTheirResults() throws Exception {
		// The old results file is removed so that its contents afterwards can only come from this
		// run.
		new File("OWLS-M3_results.txt").delete();
		Hashtable<URL, Vector<URL>> output = SampleCollection.run(new OWLSM3Output());
		assertEquals(Arrays.asList("book_price_service.owls", "book_recommendedprice_service.owls"),
				names(output, "book_price_service.owls").subList(0, 2));
		String results = new String(Files.readAllBytes(Paths.get("OWLS-M3_results.txt")), StandardCharsets.UTF_8);
		// The file is passed as the assertion message so that a failure shows it in full; the
		// expected text fixes the format: a query line, then numbered lines of service URL, degree
		// and score, separated by "\n".
		assertTrue(results, results.contains("Results for query \"http://127.0.0.1/queries/1.1/book_price_service.owls\":\n1: "
				+ SERVICES + "book_price_service.owls (EXACT, 1.0)\n2: " + SERVICES + "book_recommendedprice_service.owls (PLUGIN, "));
		// the threshold 0 keeps the services whose text is too far for the others (as nearest neighbours)
		Hashtable<URL, Vector<URL>> all = SampleCollection.run(new OWLSM3OutputThreshold0());
		List<String> mile = names(all, "mileToKilometerConverter.owls");
		assertEquals(10, mile.size());
		// The default plug-in leaves out some of the ten services for this query.
		assertTrue(names(output, "mileToKilometerConverter.owls").size() < 10);
		assertEquals("mileToKilometerConverter.owls", mile.get(0));
	}

	@Test
	public void degreeOfMatch() throws Exception {
		SimilarityMatchingEngine engine = new SimilarityMatchingEngine();
		engine.setSimilarityMeasure((short) 2);
		for (String service : new String[] { "book_price_service.owls", "book_recommendedprice_service.owls", "mileToKilometerConverter.owls" }) {
			// Only these three services are added, so the answer can hold no more than three.
			engine.addService(new URI(SERVICES + service));
		}
		Map<String, Integer> degrees = new HashMap<String, Integer>();
		for (MatchedService match : engine.matchRequest(new URL(SampleCollection.QUERIES + "book_price_service.owls").openStream(), 5, 0.51)) {
			// Keys are file names, found by stripping the services prefix; a service matched twice
			// would keep only its last degree.
			degrees.put(match.getServiceURI().toString().replace(SERVICES, ""), match.degreeOfMatch);
		}
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("book_price_service.owls", 0);
		expected.put("book_recommendedprice_service.owls", 1);
		// the converter fails: not answered
		assertEquals(expected, degrees);
	}
}
