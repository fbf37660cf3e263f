/*
 * Tests the OWLS-SLR plug-ins, which rank services by a distance between concepts computed per
 * ontology. Three variants are compared on the sample collection, with full rankings whose length
 * shows which services each variant drops. The lower-level tests build a DomainOntologyHandler
 * over two ontologies, generate its subreasoners before looking one up, and check Distance values
 * and Matchmaking's similarity and degree. Main is run with standard output captured, and a
 * plug-in is fed an unreachable service and a goal with an unknown concept.
 */
package evvevia;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mindswap.pellet.utils.ATermUtils;

import aterm.ATermAppl;
import de.dfki.sme2.SampleCollection;

public class OWLSSLRTest {
	/**
	 * Without '#', since the same string is the ontology URI; books adds the '#' for class names.
	 */
	static final String BOOKS = "http://127.0.0.1/ontology/books.owl";
	static final String CONCEPT = "http://127.0.0.1/ontology/concept.owl";

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	static List<String> list(String... names) {
		return Arrays.asList(names);
	}

	/**
	 * Class names become Pellet ATerms, the form that Distance and Matchmaking take.
	 */
	static ATermAppl books(String name) {
		return ATermUtils.makeTermAppl(BOOKS + "#" + name);
	}

	@Test
	public void noSiblingsEdgeDropsSiblingMatches() throws Exception {
		Hashtable<URL, Vector<URL>> r = SampleCollection.run(new OWLSSLR_no_siblings_edge());
		// The whole list is compared, so order and length count: seven services, and both
		// converters are left out.
		assertEquals(list("book_price_service.owls", "book_recommendedprice_service.owls", "novel_price_service.owls",
				"monograph_price_service.owls", "book_recommendedpriceindollar_service.owls",
				"science-fiction-novel_authorprice_service.owls", "romanticnovel_authormaxprice_service.owls"),
				names(r, "book_price_service.owls"));
		assertEquals(list("novel_price_service.owls", "book_price_service.owls",
				"science-fiction-novel_authorprice_service.owls", "book_recommendedprice_service.owls",
				"romanticnovel_authormaxprice_service.owls", "book_recommendedpriceindollar_service.owls"),
				names(r, "novel_price_service.owls"));
		// The converter's query keeps only its own service, since the distance calculator is not a
		// sibling match without the sibling filter.
		assertEquals(list("mileToKilometerConverter.owls"), names(r, "mileToKilometerConverter.owls"));
	}

	@Test
	public void siblingsEdgeKeepsSiblingMatches() throws Exception {
		Hashtable<URL, Vector<URL>> r = SampleCollection.run(new OWLSSLR_siblings_edge());
		assertEquals(list("novel_price_service.owls", "book_price_service.owls",
				"science-fiction-novel_authorprice_service.owls", "book_recommendedprice_service.owls",
				"romanticnovel_authormaxprice_service.owls", "monograph_price_service.owls",
				"book_recommendedpriceindollar_service.owls"), names(r, "novel_price_service.owls"));
		assertEquals(list("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(r, "mileToKilometerConverter.owls"));
	}

	@Test
	public void siblingsCotopicRanksByCommonSuperclasses() throws Exception {
		Hashtable<URL, Vector<URL>> r = SampleCollection.run(new OWLSSLR_siblings_cotopic());
		assertEquals(list("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls",
				"book_price_service.owls", "monograph_price_service.owls",
				"romanticnovel_authormaxprice_service.owls", "book_recommendedprice_service.owls",
				"book_recommendedpriceindollar_service.owls"), names(r, "novel_price_service.owls"));
		assertEquals(list("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(r, "mileToKilometerConverter.owls"));
	}

	@Test
	public void mainCountsTheHitsOfItsQuery() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Standard output goes to a buffer, and the finally block restores it even if main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The last whitespace-separated token of the output is taken as the hit count.
		String[] lines = buffer.toString().trim().split("\\s+");
		assertEquals("1", lines[lines.length - 1]);
	}

	@Test
	public void degreesAndDistances() throws Exception {
		DomainOntologyHandler doh = new DomainOntologyHandler(new HashSet<URI>(Arrays.asList(URI.create(BOOKS), URI.create(CONCEPT))));
		// The subreasoners must be generated before findSubreasoner can return one.
		doh.generateSubreasoners();
		DomainSubreasoner books = doh.findSubreasoner(URI.create(BOOKS));
		// The greatest depth of the books ontology is 5, the divisor of the edge distance.
		assertEquals(5.0, books.getMaxD(), 0);

		// edge: steps up to the superclass over the deepest path; siblings: steps to their common superclass
		assertEquals(0.0, Distance.distance(books("Novel"), books("Novel"), books, "edgeDistance", 8, 8, 0), 1e-9);
		// Worked: Novel is one step below Book, 1/5 = 0.2; RomanticNovel is two steps, 2/5 = 0.4;
		// the siblings Novel and Monograph are two steps apart through Book, 0.4.
		assertEquals(0.2, Distance.distance(books("Novel"), books("Book"), books, "edgeDistance", 8, 8, 0), 1e-9);
		assertEquals(0.4, Distance.distance(books("Book"), books("RomanticNovel"), books, "edgeDistance", 8, 8, 0), 1e-9);
		assertEquals(0.4, Distance.distance(books("Novel"), books("Monograph"), books, "edgeDistance", 8, 8, 0), 1e-9);
		// Lowering the fourth argument to 1 makes the sibling pair's distance 1.0, and lowering
		// the fifth to 1 does the same for the two-level pair.
		assertEquals(1.0, Distance.distance(books("Novel"), books("Monograph"), books, "edgeDistance", 1, 8, 0), 1e-9);
		assertEquals(1.0, Distance.distance(books("Book"), books("RomanticNovel"), books, "edgeDistance", 8, 1, 0), 1e-9);
		// cotopic: share of the superclasses the two have in common
		assertEquals(0.5, Distance.distance(books("Novel"), books("Book"), books, "cotopic", 8, 8, 0), 1e-9);
		assertEquals(2.0 / 3, Distance.distance(books("RomanticNovel"), books("Book"), books, "cotopic", 8, 8, 0), 1e-9);
		// Raising the last argument to 0.5 turns the 2/3 into 1.0.
		assertEquals(1.0, Distance.distance(books("RomanticNovel"), books("Book"), books, "cotopic", 8, 8, 0.5), 1e-9);

		ArrayList<String> sibling = new ArrayList<String>(Arrays.asList("SIBLING"));
		Matchmaking m = new Matchmaking(doh, null, "edgeDistance", 8, 8, 0, 1, 1, 0.1, sibling, "exact");
		// inter gives 1 minus the distance, so 1 - 0.2 = 0.8 and 1 - 0.4 = 0.6; tempChara keeps
		// the degree of the latest call, so each check must follow its own inter call.
		assertEquals(1.0, m.inter(books("Novel"), books("Novel"), m.FI), 1e-9);
		assertEquals("exact", m.tempChara);
		assertEquals(0.8, m.inter(books("Novel"), books("Book"), m.FI), 1e-9);
		assertEquals("plugin", m.tempChara);
		assertEquals(0.8, m.inter(books("Book"), books("Novel"), m.FI), 1e-9);
		assertEquals("subsume", m.tempChara);
		assertEquals(0.6, m.inter(books("Novel"), books("Monograph"), m.FI), 1e-9);
		assertEquals("sibling", m.tempChara);
		// Concepts from two different ontologies get 0.
		assertEquals(0.0, m.inter(books("Novel"), ATermUtils.makeTermAppl(CONCEPT + "#Price"), m.FI), 0);

		// without the sibling filter a sibling is no match
		Matchmaking exact = new Matchmaking(doh, null, "edgeDistance", 8, 8, 0, 1, 1, 0.1,
				new ArrayList<String>(Arrays.asList("PLUGIN")), "exact");
		assertEquals(0.0, exact.inter(books("Novel"), books("Monograph"), exact.FI), 0);
	}

	@Test
	public void unreachableServiceAndUnknownConcept() throws Exception {
		OWLSSLR_siblings_edge plugin = new OWLSSLR_siblings_edge();
		// The unreachable URL does not stop the next service from loading, and only that service
		// is returned.
		plugin.input(new URL(SampleCollection.SERVICES + "no_such_service.owls"));
		plugin.input(new URL(SampleCollection.SERVICES + "book_price_service.owls"));
		URL query = new URL(SampleCollection.QUERIES + "book_price_service.owls");
		assertEquals(Arrays.asList(new URL(SampleCollection.SERVICES + "book_price_service.owls")), plugin.query(query).get(query));

		// a goal whose input is a concept of no loaded ontology is ignored
		String goal = new String(Files.readAllBytes(Paths.get("testcollections/OWLS-TC4_PDDL/htdocs/queries/1.1/novel_price_service.owls")), StandardCharsets.UTF_8);
		File file = File.createTempFile("unknown_concept", ".owls");
		// Only the namespace of the goal's input changes, so the goal is otherwise the same as the
		// novel query.
		Files.write(file.toPath(), goal.replace("books.owl#Novel", "unknown.owl#Novel").getBytes(StandardCharsets.UTF_8));
		URL unknown = file.toURI().toURL();
		assertTrue(plugin.query(unknown).get(unknown).isEmpty());
	}
}
