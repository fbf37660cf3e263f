/*
 * Runs several Sparqlent matchmaker variants over the served sample collection and checks the
 * ranked answers for some goals. The tests compare exact with relaxed conditions, the expansion
 * variants and the ranked ones. Answers are checked group by group with assertRanked, so services
 * that tie may come in any order, while the groups keep their order and nothing extra may follow.
 * The last test gives one plugin edited copies of collection documents directly: a service
 * document without its service, and a goal whose input concept the ontology does not define.
 */
package sme2.sparqlent;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dfki.sme2.SampleCollection;

public class SparqlentTest {
	/**
	 * File names of services in the collection; names turns each answer into a list of these
	 * names.
	 */
	static final String BOOK = "book_price_service.owls", NOVEL = "novel_price_service.owls",
			MILE = "mileToKilometerConverter.owls", MONOGRAPH = "monograph_price_service.owls",
			RECOMMENDED = "book_recommendedprice_service.owls", DOLLAR = "book_recommendedpriceindollar_service.owls",
			ROMANTIC = "romanticnovel_authormaxprice_service.owls", SCIFI = "science-fiction-novel_authorprice_service.owls",
			PERSON = "bookperson_price_service.owls";

	/**
	 * The collection must be served before any plugin fetches its documents.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	/** The answer holds the groups in their order; within a group any order. */
	static void assertRanked(List<String> answer, String[]... groups) {
		// from is where the current group starts in the answer; for groups {A} and {B,C} and the
		// answer [A,C,B], {A} is compared with [A], then {B,C} with [C,B], and from ends at 3, the
		// answer's size.
		int from = 0;
		for (String[] group : groups) {
			assertEquals(answer.toString(), new HashSet<String>(Arrays.asList(group)),
					new HashSet<String>(answer.subList(from, Math.min(answer.size(), from + group.length))));
			from += group.length;
		}
		// Fails when the answer has more entries than the groups hold.
		assertEquals(answer.toString(), from, answer.size());
	}

	static String[] g(String... names) {
		return names;
	}

	@Test
	public void exactAgainstRelaxed() throws Exception {
		// book and person -> price: the goal gives no person, so only the relaxed condition holds
		Hashtable<URL, Vector<URL>> exact = SampleCollection.run(new SparqlentX__A__E__E());
		// The exact variant returns each goal's own service alone.
		assertRanked(names(exact, BOOK), g(BOOK));
		assertRanked(names(exact, NOVEL), g(NOVEL));
		assertRanked(names(exact, MILE), g(MILE));
		Hashtable<URL, Vector<URL>> relaxed = SampleCollection.run(new SparqlentX__A__E__R());
		// Relaxed also returns the book-and-person service, as a group of its own after the book
		// service.
		assertRanked(names(relaxed, BOOK), g(BOOK), g(PERSON));
		assertRanked(names(relaxed, NOVEL), g(NOVEL));
	}

	@Test
	public void expansionLetters() throws Exception {
		// Xp: the index holds the superclasses of the outputs, so a recommended price is a price
		Hashtable<URL, Vector<URL>> xp = SampleCollection.run(new SparqlentXp_Ap_Ep_E());
		// A recommended price and a price in dollars rank below the plain book price, each in its
		// own group.
		assertRanked(names(xp, BOOK), g(BOOK), g(RECOMMENDED), g(DOLLAR));
		assertRanked(names(xp, NOVEL), g(NOVEL), g(BOOK, RECOMMENDED), g(DOLLAR));
		// Apb: the goal's inputs are also members of their subclasses, so services for novels answer a book goal
		Hashtable<URL, Vector<URL>> xpb = SampleCollection.run(new SparqlentXpbApbEpbE());
		assertRanked(names(xpb, BOOK), g(BOOK), g(RECOMMENDED), g(DOLLAR), g(NOVEL, MONOGRAPH, ROMANTIC, SCIFI));
		assertRanked(names(xpb, NOVEL), g(NOVEL), g(BOOK, RECOMMENDED), g(DOLLAR), g(ROMANTIC, SCIFI));
	}

	@Test
	public void rankedExactPluginSubsumeOther() throws Exception {
		Hashtable<URL, Vector<URL>> r = SampleCollection.run(new SparqlentXpbApbEpbR());
		assertRanked(names(r, BOOK), g(BOOK), g(RECOMMENDED), g(DOLLAR), g(NOVEL, MONOGRAPH, ROMANTIC, SCIFI, PERSON));
		assertRanked(names(r, MILE), g(MILE));
		Hashtable<URL, Vector<URL>> p = SampleCollection.run(new SparqlentXp_Ap_Ep_R());
		assertRanked(names(p, NOVEL), g(NOVEL), g(BOOK, RECOMMENDED), g(DOLLAR), g(PERSON));
	}

	/**
	 * Reads a collection document, replaces every match of the regular expression from with to,
	 * and writes it to a temporary file, so the plugin loads it from disk instead of the server.
	 */
	static URL changed(String path, String from, String to) throws Exception {
		String doc = new String(Files.readAllBytes(Paths.get("testcollections/OWLS-TC4_PDDL/htdocs/" + path)), StandardCharsets.UTF_8);
		File file = File.createTempFile("sparqlent", ".owls");
		Files.write(file.toPath(), doc.replaceAll(from, to).getBytes(StandardCharsets.UTF_8));
		return file.toURI().toURL();
	}

	@Test
	public void serviceWithoutServiceAndUndefinedGoalConcept() throws Exception {
		Sparqlent plugin = new SparqlentXpbApbEpbR();
		try {
			// With (?s) the greedy .* also spans line breaks, so everything from the first service
			// element's start to the last one's end is removed, and input throws
			// NoSuchElementException.
			plugin.input(changed("services/1.1/" + NOVEL, "(?s)<service:Service .*</service:Service>", ""));
			fail("a document without a service is indexed");
		} catch (NoSuchElementException e) {
			// nothing indexed
		}
		// The plugin still works after the failed input: with only the book service indexed, the
		// novel goal gets that service alone.
		plugin.input(new URL(SampleCollection.SERVICES + BOOK));
		URL goal = new URL(SampleCollection.QUERIES + NOVEL);
		assertEquals(Arrays.asList(new URL(SampleCollection.SERVICES + BOOK)), plugin.query(goal).get(goal));

		// a goal input of a class the ontology does not define has neither superclasses nor subclasses
		URL unknown = changed("queries/1.1/" + NOVEL, "books.owl#Novel", "books.owl#Unicorn");
		// The answer for such a goal is an empty map, without even an entry for the goal.
		assertTrue(plugin.query(unknown).isEmpty());
	}
}
