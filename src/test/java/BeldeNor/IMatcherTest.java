/*
 * Tests the iMatcher command-line tools and the matchmaker plug-ins against the sample collection
 * that SampleCollection serves. Class setup deletes earlier serialized outputs and then runs the
 * tools by reflection in a fixed order to write them again. Tests read those files back, or run
 * plug-ins through SampleCollection.run and compare the rankings by file name through names.
 * Because several plug-ins read files the tools wrote, setup must finish before any test runs.
 */
package BeldeNor;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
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

import com.wcohen.ss.api.StringWrapper;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.libsvm.LibSVM_C_SVC_Strategy5;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.ola.SMOADistanceStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.owlsmx.CosineSimilarityStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack.JaccardInOutInferredStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack.ResembalanceInOutNonInferredStrategy;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ConditionTools;
import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.Pair;

import de.dfki.sme2.SampleCollection;

/**
 * The iMatcher tools, run as they are (in the working directory, on data/ which points at the
 * sample collection), then the VSM plug-ins, which read what the tools wrote.
 */
public class IMatcherTest {

	/**
	 * Calls the public static main of the named class. The array is cast to Object so that invoke
	 * passes it as the single String[] argument instead of spreading it into separate arguments.
	 * Exceptions thrown by the tool arrive wrapped in InvocationTargetException.
	 */
	static void main(String tool, String... args) throws Exception {
		Class.forName(tool).getMethod("main", String[].class).invoke(null, (Object) args);
	}

	/**
	 * Reads one serialized object. The stream is closed in finally even when readObject throws.
	 */
	static Object read(String file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * The file holds an ArrayList of StringWrapper. Each element is unwrapped to plain text so
	 * assertions compare strings; any other element type throws ClassCastException.
	 */
	static List<String> corpus(String file) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Object entry : (ArrayList<?>) read(file)) {
			texts.add(((StringWrapper) entry).unwrap());
		}
		return texts;
	}

	@BeforeClass
	public static void tools() throws Exception {
		// The collection must be served before the tools run, because they read it.
		SampleCollection.serve();
		for (String file : new String[] { "owlsServiceURLandName.ser", "OWLSTCv3_Corpus.ser", "OWLSTCv4_Corpus.ser", "serviceConditionCache.ser", "serviceInterfaceCache.ser" }) {
			// Removing old outputs makes the assertions check what this run writes. For a file
			// that is absent, delete just returns false.
			new File(file).delete();
		}
		// first: the OWL-S API finds its own ontologies only while Jena's document manager is as it set it
		main("ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ConditionTools", "services");
		// Queries are processed after services, in the same order every run.
		main("ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ConditionTools", "queries");
		main("getOWLSServiceName");
		main("ch.uzh.ifi.OWLSiMatcherMatchmakingTools.setCorpusOwlstc3");
	}

	@Test
	public void toolsWriteTheNameMapAndTheCorpora() throws Exception {
		// Maps each service URI to the set of file names that declare it; the collection has ten
		// services.
		Hashtable<?, ?> names = (Hashtable<?, ?>) read("owlsServiceURLandName.ser");
		assertEquals(10, names.size());
		assertEquals(new HashSet<String>(Arrays.asList("book_price_service.owls")),
				names.get("http://127.0.0.1/services/1.1/book_price_service.owls#BOOKPRICE_SERVICE"));

		List<String> v3 = corpus("OWLSTCv3_Corpus.ser");
		assertEquals(10, v3.size());
		assertTrue(v3.contains("this service returns the price of a book"));

		// The v4 and v2 corpora must hold the same set of texts as v3. Comparing sets ignores both
		// order and duplicates.
		main("ch.uzh.ifi.OWLSiMatcherMatchmakingTools.setCorpusOWLSTC4");
		assertEquals(new HashSet<String>(v3), new HashSet<String>(corpus("OWLSTCv4_Corpus.ser")));
		main("ch.uzh.ifi.OWLSiMatcherMatchmakingTools.OWLSTCv2Corpus");
		assertEquals(new HashSet<String>(v3), new HashSet<String>(corpus("OWLSTCv2_Corpus.ser")));
		// setCorpus keeps the v3 corpus that is there
		main("setCorpus");
		assertEquals(10, corpus("OWLSTCv3_Corpus.ser").size());
	}

	@Test
	public void textAndNamePlugins() throws Exception {
		// run gives one ranking per query. names turns it into file names, and subList(0, 2)
		// checks only the top two.
		Hashtable<URL, Vector<URL>> syntactic = SampleCollection.run(new SyntacticMatchmaker());
		assertEquals(Arrays.asList("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls"),
				names(syntactic, "novel_price_service.owls").subList(0, 2));
		Hashtable<URL, Vector<URL>> name = SampleCollection.run(new StringNameMatchmaker());
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(name, "mileToKilometerConverter.owls").subList(0, 2));
	}

	@Test
	public void logisticRegressionPlugins() throws Exception {
		Hashtable<URL, Vector<URL>> lr = SampleCollection.run(new LRMatchmaker1());
		assertEquals(Arrays.asList("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls"),
				names(lr, "novel_price_service.owls").subList(0, 2));
		// S3Matchmaker answers under the goal's URI with the published services' URIs, never the goal itself
		Hashtable<URL, Vector<URL>> s3 = SampleCollection.run(new S3Matchmaker());
		String goal = "mileToKilometerConverter.owls#MILETOKILOMETERCONVERTER_SERVICE";
		assertEquals(goal, names(s3, goal).get(0));
		// Ten entries: every published service, with the goal's own published copy ranked first.
		assertEquals(10, names(s3, goal).size());
		assertTrue(s3.get(new URL(SampleCollection.QUERIES + goal)).get(0).toString().contains("/services/"));
	}

	@Test
	public void vsmPluginsRankByTheConceptsOfInputsAndOutputs() throws Exception {
		Hashtable<URL, Vector<URL>> cosine = SampleCollection.run(new CosineVSMInOutMatchmaker());
		assertEquals("book_price_service.owls", names(cosine, "book_price_service.owls").get(0));
		assertEquals(Arrays.asList("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls"),
				names(cosine, "novel_price_service.owls").subList(0, 2));
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(cosine, "mileToKilometerConverter.owls").subList(0, 2));
		assertEquals(10, names(cosine, "mileToKilometerConverter.owls").size());
		// a folder of queries: each query file keeps its own answer
		CosineVSMInOutMatchmaker folder = new CosineVSMInOutMatchmaker();
		// A directory URL as input publishes every file in it; the query folder yields one answer
		// per query file.
		folder.input(new File(SampleCollection.serve().getHtdocs(), "services/1.1").toURI().toURL());
		assertEquals(3, folder.query(new File(SampleCollection.serve().getHtdocs(), "queries/1.1").toURI().toURL()).size());

		Hashtable<URL, Vector<URL>> jaccard = SampleCollection.run(new JaccardVSMInOutMatchmaker());
		assertEquals("book_price_service.owls", names(jaccard, "book_price_service.owls").get(0));
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(jaccard, "mileToKilometerConverter.owls").subList(0, 2));

		Hashtable<URL, Vector<URL>> manhattan = SampleCollection.run(new ManhattonVSMIOMatchmaker());
		assertEquals(Arrays.asList("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls"),
				names(manhattan, "novel_price_service.owls").subList(0, 2));
	}

	@Test
	public void semanticPluginsRankBySatisfiedConcepts() throws Exception {
		// The variable name is reused from the plug-ins above; here it holds the
		// SemanticMatchmaker ranking.
		Hashtable<URL, Vector<URL>> jaccard = SampleCollection.run(new SemanticMatchmaker());
		assertEquals("book_price_service.owls", names(jaccard, "book_price_service.owls").get(0));
		// a book service takes the query's novel: its plug-in matches come before the novel service
		assertEquals(Arrays.asList("book_price_service.owls", "book_recommendedprice_service.owls",
				"book_recommendedpriceindollar_service.owls", "novel_price_service.owls"), names(jaccard, "novel_price_service.owls").subList(0, 4));
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(jaccard, "mileToKilometerConverter.owls").subList(0, 2));
	}

	@Test
	public void resemblanceAndOverlapPlugins() throws Exception {
		Hashtable<URL, Vector<URL>> resemblance = SampleCollection.run(new ResembalanceIOMatchmaker());
		assertEquals(Arrays.asList("novel_price_service.owls", "science-fiction-novel_authorprice_service.owls"),
				names(resemblance, "novel_price_service.owls").subList(0, 2));
		Hashtable<URL, Vector<URL>> overlap = SampleCollection.run(new OverlapVSMIOMatchmaker());
		assertEquals("book_price_service.owls", names(overlap, "book_price_service.owls").get(0));
		assertEquals("mileToKilometerConverter.owls", names(overlap, "mileToKilometerConverter.owls").get(0));
	}

	@Test
	public void myS3MatchmakerRunsTheStrategyItIsGiven() throws Exception {
		MyS3Matchmaker mm = new MyS3Matchmaker();
		mm.setStrategy(new JaccardInOutInferredStrategy());
		for (URI service : SampleCollection.serve().getServices()) {
			// Services are added one at a time, each converted from its URI to a URL.
			mm.input(service.toURL());
		}
		URL query = new URL(SampleCollection.QUERIES + "mileToKilometerConverter.owls");
		// The answer is keyed by the goal service URI including its fragment, not by the file URL
		// that was queried.
		Vector<Pair> answer = mm.myQuery(query).get(new URL("http://127.0.0.1/queries/1.1/mileToKilometerConverter.owls#MILETOKILOMETERCONVERTER_SERVICE"));
		// the ten published services, not the goal, which is queried together with them
		assertEquals(10, answer.size());
		assertEquals("http://127.0.0.1/services/1.1/mileToKilometerConverter.owls#MILETOKILOMETERCONVERTER_SERVICE", answer.get(0).getService().toString());
		// Similarities come back as strings. The exact self match scores 1.0, and the service
		// ranked second must score strictly less.
		assertEquals(1.0, Double.parseDouble(answer.get(0).getSimilarity()), 1e-9);
		assertTrue(Double.parseDouble(answer.get(1).getSimilarity()) < 1);

		// the non-inferred resemblance averages its two similarities as the others do
		mm.setStrategy(new ResembalanceInOutNonInferredStrategy());
		// With a single query the map has a single value, so the first value is the whole answer.
		answer = mm.myQuery(query).values().iterator().next();
		assertEquals(1.0, Double.parseDouble(answer.get(0).getSimilarity()), 1e-9);
	}

	@Test
	public void myS3MatchmakerRunsTheOlaOwlsmxAndLibsvmFamilies() throws Exception {
		MyS3Matchmaker mm = new MyS3Matchmaker();
		mm.input(new File(SampleCollection.serve().getHtdocs(), "services/1.1").toURI().toURL());
		URL query = new URL(SampleCollection.QUERIES + "novel_price_service.owls");
		// Three strategies from different families run on the same published folder, and each must
		// rank the novel service first among all ten.
		for (IStrategy strategy : new IStrategy[] { new SMOADistanceStrategy(), new CosineSimilarityStrategy(), new LibSVM_C_SVC_Strategy5() }) {
			mm.setStrategy(strategy);
			List<String> ranked = new ArrayList<String>();
			for (Pair pair : mm.myQuery(query).values().iterator().next()) {
				// Strips everything up to the last slash and from the hash on, so
				// "services/1.1/novel_price_service.owls#X" becomes "novel_price_service.owls".
				ranked.add(pair.getService().toString().replaceAll(".*/|#.*", ""));
			}
			assertEquals(strategy.getName(), "novel_price_service.owls", ranked.get(0));
			assertEquals(10, ranked.size());
		}
	}

	@Test
	public void logicExpressionPluginOnTheConditionCaches() throws Exception {
		// The book service has two conditions in total, counting preconditions and effects
		// together.
		assertEquals(2, ConditionTools.getProcessCondition("http://127.0.0.1/services/1.1/book_price_service.owls", "precondition").size()
				+ ConditionTools.getProcessCondition("http://127.0.0.1/services/1.1/book_price_service.owls", "effect").size());
		// a service without conditions
		assertTrue(ConditionTools.getProcessCondition("http://127.0.0.1/services/1.1/monograph_price_service.owls", "precondition").isEmpty());

		// the book service shares the goal's precondition and effect, the novel service its effect
		Hashtable<URL, Vector<URL>> logic = SampleCollection.run(new OverlapInOutLogicExpressionMatchmaker());
		assertEquals(Arrays.asList("book_price_service.owls", "novel_price_service.owls"), names(logic, "book_price_service.owls").subList(0, 2));
	}

	@Test(expected = NullPointerException.class)
	public void queryFileWithoutAService() throws Exception {
		// The query file is read from disk and altered in a temporary copy, so the collection
		// stays unchanged.
		String goal = new String(Files.readAllBytes(Paths.get("testcollections/OWLS-TC4_PDDL/htdocs/queries/1.1/book_price_service.owls")), StandardCharsets.UTF_8);
		File file = File.createTempFile("noservice", ".owls");
		// (?s) lets the dot match newlines so a service element spanning several lines is removed.
		// The greedy .* runs to the last closing tag.
		Files.write(file.toPath(), goal.replaceAll("(?s)<service:Service .*</service:Service>", "").getBytes(StandardCharsets.UTF_8));
		// Querying a file that has no service element makes the plug-in throw
		// NullPointerException, which the annotation expects.
		new CosineVSMInOutMatchmaker().query(file.toURI().toURL());
	}
}
