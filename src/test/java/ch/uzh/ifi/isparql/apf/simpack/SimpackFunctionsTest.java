/*
 * Calls the simpack and ola property functions the way the strategies' iSPARQL queries do, one
 * call per query, and checks the numbers they give. Each query is prefixed by the strategies' own
 * prolog, runs over an empty model so that the function works only from its arguments, and the
 * lexical form of ?sim in the first solution is taken as the result. SERVICE and QUERY are
 * profiles of the sample collection, which is served once before all tests. Expected values are
 * traced by hand from the concepts or strings the inline comments name.
 */
package ch.uzh.ifi.isparql.apf.simpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import de.dfki.sme2.SampleCollection;

/** The property functions as the strategies' iSPARQL queries call them. */
public class SimpackFunctionsTest {
	static final String SERVICE = "<http://127.0.0.1/services/1.1/romanticnovel_authormaxprice_service.owls#ROMANTICNOVELMAXPRICE_PROFILE>";
	static final String QUERY = "<http://127.0.0.1/queries/1.1/novel_price_service.owls#NOVELPRICE_PROFILE>";

	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	static String sim(String call) {
		return sim("", call);
	}

	/**
	 * The caller's prefix goes after the prolog, so an ola call can add its own namespace next to
	 * simpack.
	 */
	static String sim(String prefix, String call) {
		ResultSet rs = QueryExecutionFactory.create(AbstractStrategy.prolog + AbstractStrategy.NL + prefix
				+ "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.> SELECT ?sim WHERE { IMPRECISE { "
				+ call + " } }", ModelFactory.createDefaultModel()).execSelect();
		// Only the first solution is read; each call here binds ?sim once.
		QuerySolution qs = rs.nextSolution();
		return qs.getLiteral("sim").getLexicalForm();
	}

	static double number(String call) {
		return Double.parseDouble(sim(call));
	}

	static double number(String prefix, String call) {
		return Double.parseDouble(sim(prefix, call));
	}

	@Test
	public void avgOfTheCountedScoresAndItsThreshold() {
		// The first argument is the number of scores to average: 0.5 and 1.0 give 0.75, and 0.5,
		// 1.0 and 0.0 give 0.5. In the third call the extra value acts as the threshold: the
		// average 0.15 of 0.1 and 0.2 is below 0.5 and so gives 0.
		assertEquals(0.75, number("?sim simpack:avg (\"2\" \"0.5\" \"1.0\")"), 1e-12);
		assertEquals(0.5, number("?sim simpack:avg (\"3\" \"0.5\" \"1.0\" \"0.0\")"), 1e-12);
		assertEquals(0.0, number("?sim simpack:avg (\"2\" \"0.1\" \"0.2\" \"0.5\")"), 0);
	}

	@Test
	public void vectorMeasuresOnUnfoldedConcepts() {
		// romantic novel, novel, book against novel, book: distributions (1/3, 1/3, 1/3) and (0, 1/2, 1/2)
		assertEquals(Math.sqrt(2.0 / 3), number("?sim simpack:cosineVSMInputs (" + SERVICE + " " + QUERY + " \"true\")"), 1e-9);
		assertEquals(2.0 / 3, number("?sim simpack:jaccardVSMInputs (" + SERVICE + " " + QUERY + " \"true\")"), 1e-9);
		assertEquals(0.8, number("?sim simpack:diceVSMInputs (" + SERVICE + " " + QUERY + " \"true\")"), 1e-9);
		assertEquals(0.6, number("?sim simpack:manhattanVSMInputs (" + SERVICE + " " + QUERY + " \"true\")"), 1e-9);
		// without inference the concepts themselves differ
		assertEquals(0.0, number("?sim simpack:cosineVSMInputs (" + SERVICE + " " + QUERY + " \"false\")"), 0);
		// max price, price against price; a threshold above the similarity gives 0
		assertEquals(Math.sqrt(0.5), number("?sim simpack:cosineVSMOutputs (" + SERVICE + " " + QUERY + " \"true\")"), 1e-9);
		assertEquals(0.0, number("?sim simpack:cosineVSMOutputs (" + SERVICE + " " + QUERY + " \"true\" \"0.9\")"), 0);
	}

	static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";

	@Test
	public void conceptMeasuresOfTheSemanticModes() {
		// novel {Novel, Book} and monograph {Monograph, Book}; of the 7 book concepts Book subsumes 5, Novel 3
		String novel = BOOKS + "Novel", monograph = BOOKS + "Monograph";
		// Information content of Book: 5 of the 7 concepts lie under it, so log(7/5); Lin divides
		// twice this by the contents log(7/3) and log 7, and Rensik divides it by log 7.
		double book = Math.log(7 / 5.0);
		// One shared concept of 3 gives Jaccard 1/3, and 2 * 1 / (2 + 2) gives Dice 0.5.
		assertEquals(1 / 3.0, ReasoningTools.conceptSimilarity(novel, monograph, "Jaccard"), 1e-9);
		assertEquals(0.5, ReasoningTools.conceptSimilarity(novel, monograph, "Dice"), 1e-9);
		assertEquals(0.5, ReasoningTools.conceptSimilarity(novel, monograph, "Resembalance"), 1e-9);
		assertEquals(2 * book / (Math.log(7 / 3.0) + Math.log(7)), ReasoningTools.conceptSimilarity(novel, monograph, "Lin"), 1e-9);
		assertEquals(book / Math.log(7), ReasoningTools.conceptSimilarity(novel, monograph, "Rensik"), 1e-9);
		assertEquals(1 / (1 + Math.log(7 / 3.0) + Math.log(7) - 2 * book), ReasoningTools.conceptSimilarity(novel, monograph, "LOI"), 1e-9);
		// no common superclass: a person, a concept in no ontology (but itself)
		assertEquals(0.0, ReasoningTools.conceptSimilarity(novel, BOOKS + "Person", "Lin"), 0);
		String unknown = "http://127.0.0.1/ontology/none.owl#Thing";
		// An unknown concept matches nothing else, but Lin still gives 1 when it is compared with
		// itself.
		assertEquals(0.0, ReasoningTools.conceptSimilarity(unknown, novel, "Jaccard"), 0);
		assertEquals(1.0, ReasoningTools.conceptSimilarity(unknown, unknown, "Lin"), 0);
	}

	@Test
	public void semanticMatchingIsDirected() {
		// the service needs a romantic novel, the query offers a novel: satisfied by similarity only
		assertEquals(2 / 3.0, number("?sim simpack:semanticInputMatching (" + SERVICE + " " + QUERY + " \"Jaccard\")"), 1e-9);
		// With the arguments swapped the same pair scores 1.0 instead of 2/3, so the order of the
		// arguments changes the result.
		assertEquals(1.0, number("?sim simpack:semanticInputMatching (" + QUERY + " " + SERVICE + " \"Jaccard\")"), 0);
		// the query asks for a price, the service gives a max price, which it subsumes
		assertEquals(1.0, number("?sim simpack:semanticOutputMatching (" + SERVICE + " " + QUERY + " \"Lin\")"), 0);
	}

	@Test
	public void conceptSetAndGraphFunctions() {
		// {RomanticNovel, Novel, Book} against {Novel, Book}
		String args = " (" + SERVICE + " " + QUERY + " \"true\")";
		assertEquals(2 / 3.0, number("?sim simpack:jaccardInputs" + args), 1e-9);
		assertEquals(0.8, number("?sim simpack:diceInputs" + args), 1e-9);
		assertEquals(0.5, number("?sim simpack:euclideanInputs" + args), 1e-9);
		assertEquals(1.0, number("?sim simpack:overlapVSMInputs" + args), 1e-9);
		assertEquals(2 / 3.0, number("?sim simpack:resembalanceInputs" + args), 1e-9);
		// Without inference the concept sets share nothing, so resemblance falls to 0.
		assertEquals(0.0, number("?sim simpack:resembalanceInputs (" + SERVICE + " " + QUERY + " \"false\")"), 0);
		// graphs RomanticNovel -> Novel -> Book and Novel -> Book: 3 of 5 nodes and edges in common
		assertEquals(0.6, number("?sim simpack:graphIsoInputs (" + SERVICE + " " + QUERY + " \"true\" \"true\")"), 1e-9);
		assertEquals(0.5 * 1 / 1.5 + 0.5 * 2 / 2.5, number("?sim simpack:subgraphIsoInputs (" + SERVICE + " " + QUERY
				+ " \"true\" \"1\" \"0.5\" \"0.5\" \"average\" \"true\")"), 1e-9);
	}

	@Test
	public void textAndNameMeasuresOnKnownStrings() {
		// adjacent pairs FR RA AN NC CE and FR RE EN NC CH: 2 of 5 each
		assertEquals(0.4, number("?sim simpack:xingstroulia (\"FRANCE\" \"FRENCH\")"), 1e-6);
		assertEquals(0.961, number("?sim simpack:jarowinkler (\"MARTHA\" \"MARHTA\")"), 1e-3);
		assertEquals(0.5, number("?sim simpack:jaccard (\"book price\" \"price\")"), 1e-9);
		assertEquals(1.0, number("?sim simpack:qgram (\"BookPrice\" \"BookPrice\" \"2\")"), 0);
		assertTrue(number("?sim simpack:qgram (\"BookPrice\" \"NovelPrice\" \"2\")") > number("?sim simpack:qgram (\"BookPrice\" \"NovelPrice\" \"5\")"));
		assertEquals(0.8, number("?sim simpack:score (0.75 1.0 0.25 0.2)"), 1e-9);
		assertEquals(1.0, number("?sim simpack:js (\"The price of a book.\" \"the price of a BOOK\")"), 1e-9);
		// no shared term: the divergence is 1; an empty description shares nothing
		assertEquals(0.0, number("?sim simpack:js (\"price book\" \"distance mile\")"), 1e-9);
		// An empty text shares no term with the other one, so the result is 0.
		assertEquals(0.0, number("?sim simpack:js (\"\" \"the price of a book\")"), 0);
	}

	@Test
	public void olaMeasuresOnKnownStrings() {
		String ola = "PREFIX ola: <java:ch.uzh.ifi.isparql.apf.ola.> ";
		// abc and abd agree in 2 of 3 positions; abc and abdd agree in 2 of 4, so 0.5.
		assertEquals(2 / 3.0, number(ola, "?sim ola:hammingDistance (\"abc\" \"abd\")"), 1e-9);
		// the extra letter differs too
		assertEquals(0.5, number(ola, "?sim ola:hammingDistance (\"abc\" \"abdd\")"), 1e-9);
		// kitten to sitting takes 3 edits, against the longer length 7, so 1 - 3/7.
		assertEquals(1 - 3 / 7.0, number(ola, "?sim ola:levenshteinDistance (\"kitten\" \"sitting\")"), 1e-6);
		assertEquals(0.944, number(ola, "?sim ola:jaroMeasure (\"MARTHA\" \"MARHTA\")"), 1e-3);
		// "price" in common (10 of 19 letters), then no substring longer than 2; unmatched 4/9 and 5/10
		double diff = (4 / 9.0 * 0.5) / (0.6 + 0.4 * (4 / 9.0 + 0.5 - 4 / 9.0 * 0.5));
		// (score + 1) / 2 maps the SMOA score, which can go below zero, onto 0..1.
		assertEquals((10 / 19.0 - diff + 1) / 2, number(ola, "?sim ola:smoaDistance (\"BookPrice\" \"NovelPrice\")"), 1e-6);
		// The comparison ignores case, so the two spellings are identical and score 1.
		assertEquals(1.0, number(ola, "?sim ola:smoaDistance (\"BookPrice\" \"bookprice\")"), 1e-9);
	}

	@Test
	public void logisticRegressionModelsShipped() {
		// Each call gives a model file and then the feature values: all ones score above 0.5 and
		// all zeros below it.
		assertTrue(number("?sim simpack:lr (\"lr.model\" 1.0 1.0 1.0)") > 0.5);
		assertTrue(number("?sim simpack:lr (\"lr.model\" 0.0 0.0 0.0)") < 0.5);
		assertTrue(number("?sim simpack:lr (\"owlstc3-lr.model\" 1.0 1.0 1.0 1.0)") > number("?sim simpack:lr (\"owlstc3-lr.model\" 0.2 0.0 0.15 0.0)"));
	}

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void profileUriWithoutFragment() {
		// A profile URI with no fragment makes the function throw StringIndexOutOfBoundsException,
		// the outcome this test expects.
		sim("?sim simpack:cosineVSMInputs (<http://127.0.0.1/services/1.1/book_price_service.owls> " + QUERY + " \"true\")");
	}
}
