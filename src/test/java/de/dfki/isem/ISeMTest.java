/*
 * Runs the logic-based iSeM plug-ins on the served sample collection and checks how they rank the
 * services for a query. It also queries the Pellet reasoner's concept relations and the
 * approximated subsumption score directly. The approximated score rests on concept probabilities
 * that ISeMReasoner counts over the concepts of the registered services, so registration must come
 * before those probabilities are read. A last check runs an OWLS-MX matcher from the framework's
 * factory.
 */
package de.dfki.isem;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.isem.sme2.ISeMApproxLogicBasedPlugin;
import de.dfki.isem.sme2.ISeMLogicBasedPlugin;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.owlsmx.OWLSMX;
import de.dfki.s2m2de.owlsmx.OWLSMXFactory;
import de.dfki.s2m2de.service.owls.OWLSExtractor;
import de.dfki.s2m2de.service.owls.OWLSRegistry;
import de.dfki.sme2.SampleCollection;

/** The iSeM plug-ins and the S2M2DE framework's reasoning on the sample collection. */
public class ISeMTest {
	/**
	 * Namespace prefixes: the tests build concept URIs by appending a class name.
	 */
	static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";
	static final String CONCEPT = "http://127.0.0.1/ontology/concept.owl#";

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	@Test
	public void logicBasedPluginRanksByMatchDegree() throws Exception {
		Hashtable<URL, Vector<URL>> results = SampleCollection.run(new ISeMLogicBasedPlugin());
		// exact, plug-in (a direct subclass of the price), subsumes (a deeper one), then the failing ones
		assertEquals(Arrays.asList("book_price_service.owls", "book_recommendedprice_service.owls",
				"book_recommendedpriceindollar_service.owls"), names(results, "book_price_service.owls").subList(0, 3));
		// All ten services appear in the ranking, the failing ones after those that match.
		assertEquals(10, names(results, "book_price_service.owls").size());
	}

	@Test
	public void approximatedPluginRanksTheFailingOnesByApproximation() throws Exception {
		Hashtable<URL, Vector<URL>> results = SampleCollection.run(new ISeMApproxLogicBasedPlugin());
		List<String> book = names(results, "book_price_service.owls");
		// the novel service fails logically (it needs a novel, the goal gives a book) but comes next
		assertEquals(Arrays.asList("book_price_service.owls", "book_recommendedprice_service.owls",
				"book_recommendedpriceindollar_service.owls", "novel_price_service.owls"), book.subList(0, 4));
		assertTrue(book.indexOf("novel_price_service.owls") < book.indexOf("mileToKilometerConverter.owls"));
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(results, "mileToKilometerConverter.owls").subList(0, 2));
	}

	@Test
	public void matchDegreesOfKnownConceptPairs() throws Exception {
		PelletReasoner pellet = new PelletReasoner();
		URI book = URI.create(BOOKS + "Book"), novel = URI.create(BOOKS + "Novel"), romantic = URI.create(BOOKS + "RomanticNovel");
		// The first argument is the goal's concept and the second the candidate; Book subsumes
		// RomanticNovel, but Novel does not subsume Book.
		assertTrue(pellet.getConceptEquivalence().evaluate(book, book));
		assertFalse(pellet.getConceptEquivalence().evaluate(book, novel));
		assertTrue(pellet.getConceptSubsumption().evaluate(book, romantic));
		assertFalse(pellet.getConceptSubsumption().evaluate(novel, book));
		// the least generic concept is a direct superclass, the least specific a direct subclass
		assertTrue(pellet.getLeastGenericConcept().evaluate(novel, romantic));
		// Book lies two levels above RomanticNovel, not one, so it is not its direct superclass.
		assertFalse(pellet.getLeastGenericConcept().evaluate(book, romantic));
		assertTrue(pellet.getLeastSpecificConcept().evaluate(novel, book));
	}

	@Test
	public void approximatedSubsumptionOfPairsNotSubsumed() throws Exception {
		OWLSRegistry registry = new OWLSRegistry();
		ISeMReasoner reasoner = new ISeMReasoner(registry, new OWLSExtractor());
		// The services are registered from the local htdocs folder by file URL, while their
		// ontologies are fetched from the server that serve started.
		registry.registerServices(new File(SampleCollection.serve().getHtdocs(), "services/1.1").toURI().toURL());
		// of the 12 registered concepts a book subsumes 5, a novel 3
		assertEquals(5 / 12.0, reasoner.getProbability(URI.create(BOOKS + "Book")), 1e-9);
		assertEquals(3 / 12.0, reasoner.getProbability(URI.create(BOOKS + "Novel")), 1e-9);
		ApproximatedConceptSubsumption approximation = new ApproximatedConceptSubsumption(reasoner);
		// The arguments are the candidate concept first and the goal's concept second; Novel is
		// closer to Book than an unrelated unit of length.
		double novelForBook = approximation.evaluate(URI.create(BOOKS + "Novel"), URI.create(BOOKS + "Book"));
		double mileForBook = approximation.evaluate(URI.create("http://127.0.0.1/ontology/Units.owl#Mile"), URI.create(BOOKS + "Book"));
		assertTrue(novelForBook > mileForBook);
		assertTrue(mileForBook > 0);
		// subsumed already: nothing to give up or add, what is left is the information shared (Lin)
		double price = -Math.log(reasoner.getProbability(URI.create(CONCEPT + "Price")));
		double maxPrice = -Math.log(reasoner.getProbability(URI.create(CONCEPT + "MaxPrice")));
		assertEquals(2 * price / (price + maxPrice), approximation.evaluate(URI.create(CONCEPT + "Price"), URI.create(CONCEPT + "MaxPrice")), 1e-9);
	}

	@Test
	public void owlsmxMatchersOnTheFramework() throws Exception {
		// Services are registered from the local folder, while the query is read over HTTP from
		// the served queries.
		OWLSMX mx = OWLSMXFactory.createOWLSMX2M1();
		mx.registerServices(new File(SampleCollection.serve().getHtdocs(), "services/1.1").toURI().toURL());
		// The best match is the service URL with the service's fragment, not the profile's.
		assertEquals("http://127.0.0.1/services/1.1/novel_price_service.owls#NOVELPRICE_SERVICE",
				mx.match(new URL(SampleCollection.QUERIES + "novel_price_service.owls")).get(0).toString());
	}
}
