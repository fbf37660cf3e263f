/*
 * Tests the EMMA filtering plug-ins, which turn a goal into a SPARQL query that picks the services
 * worth matching. passed runs that query with Jena over the chosen services, so the filter can be
 * checked without a full matchmaking run. The filter that needs every parameter is compared with
 * the one that needs only some of them. Both plug-ins are then built from their XML descriptors
 * and run through the runner with OWLS-M3 ranking what passes.
 */
package es.bratano.emma.sme2;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import de.dfki.sme2.Matchmaker;
import de.dfki.sme2.SampleCollection;

/** The filtering plug-ins by their descriptors, with OWLS-M3 inside. */
public class FilteringTest {

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	/** The services among those given that the plug-in's filter passes for the query. */
	static Set<String> passed(FilteringMatchmakerPlugin plugin, String query, String... services) throws Exception {
		// One in-memory Jena model holds all the services, each read by URL from the served
		// collection.
		Model model = ModelFactory.createDefaultModel();
		for (String service : services) {
			model.read(SampleCollection.SERVICES + service);
		}
		// The plug-in builds its query from the goal's URL, and the query runs over the merged
		// model.
		QueryExecution qexec = QueryExecutionFactory.create(plugin.generateSPARQLQuery(new URL(SampleCollection.QUERIES + query)), model);
		Set<String> passed = new HashSet<String>();
		for (ResultSet rs = qexec.execSelect(); rs.hasNext();) {
			// The query must bind the variable s to a resource; the regex cuts everything up to
			// the last slash and the fragment, so ".../monograph_price_service.owls#X" becomes
			// "monograph_price_service.owls".
			passed.add(rs.nextSolution().getResource("s").getURI().replaceAll(".*/|#.*", ""));
		}
		return passed;
	}

	@Test
	public void filtersOnTheGoalsParameters() throws Exception {
		FilteringMatchmakerPlugin qall = new QallOWLSFilteringMatchmakerPlugin();
		FilteringMatchmakerPlugin qsome = new QsomeOWLSFilteringMatchmakerPlugin();
		// novel -> price: a romantic novel service covers both, the monograph service the price only, the converter none
		String[] services = { "romanticnovel_authormaxprice_service.owls", "monograph_price_service.owls", "calculateDistanceInMiles.owls" };
		// The qall filter requires all of the goal's parameters and the qsome filter any one of
		// them; only the romantic novel service covers both.
		assertEquals(new HashSet<String>(Arrays.asList("romanticnovel_authormaxprice_service.owls")), passed(qall, "novel_price_service.owls", services));
		assertEquals(new HashSet<String>(Arrays.asList("romanticnovel_authormaxprice_service.owls", "monograph_price_service.owls")),
				passed(qsome, "novel_price_service.owls", services));
	}

	@Test
	public void qallAndQsomeThroughTheRunner() throws Exception {
		// The plug-in is built from its descriptor file, as the runner would load it.
		Hashtable<URL, Vector<URL>> qall = SampleCollection.run(Matchmaker.parse("plugin/emma/emma-qall.xml").getPluginInstance());
		List<String> book = names(qall, "book_price_service.owls");
		// the eight book services pass, ranked by OWLS-M3; the two converters follow
		assertEquals(Arrays.asList("book_price_service.owls", "book_recommendedprice_service.owls"), book.subList(0, 2));
		// Positions 8 and 9 are compared as a set because the order of the two converters is left
		// open.
		assertEquals(new HashSet<String>(Arrays.asList("calculateDistanceInMiles.owls", "mileToKilometerConverter.owls")), new HashSet<String>(book.subList(8, 10)));

		Hashtable<URL, Vector<URL>> qsome = SampleCollection.run(Matchmaker.parse("plugin/emma/emma-qsome.xml").getPluginInstance());
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"), names(qsome, "mileToKilometerConverter.owls").subList(0, 2));
		assertEquals("novel_price_service.owls", names(qsome, "novel_price_service.owls").get(0));
	}
}
