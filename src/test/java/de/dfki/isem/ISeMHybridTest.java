/*
 * Runs the hybrid SVM matchmaker plug-ins over the sample collection, which is parsed and served
 * once before the tests, and checks the ranking each one returns per query. It also checks that
 * training writes the learned model to an XML file in the working directory and that a second run
 * reuses that file unchanged. Two smaller checks follow: theta-subsumption between literal lists,
 * and the filter window that draws the SVM's expression tree.
 */
package de.dfki.isem;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mxgraph.swing.mxGraphComponent;

import de.dfki.isem.gui.DisplayFilter;
import de.dfki.isem.sme2.ISeMHybridInclPEInclApproxLBPruningSVMPlugin;
import de.dfki.isem.sme2.ISeMHybridSVMPlugin;
import de.dfki.s2m2de.inference.tp.thetasubsumption.ThetaSubsumption;
import de.dfki.s2m2de.inference.tp.thetasubsumption.ThetaSubsumptionChecker;
import de.dfki.sme2.SampleCollection;

/** The hybrid SVM plug-ins, theta-subsumption and the filter window. */
public class ISeMHybridTest {

	/**
	 * SampleCollection.serve only parses the collection and starts the server on its first call,
	 * so every test class can call it and they all share one server.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		SampleCollection.serve();
	}

	@Test
	public void hybridPluginTrainsWritesAndReloadsItsModel() throws Exception {
		File model = new File("ISeMHybridSVMPlugin_model.xml");
		// The old model goes first, so its existence after the run proves that this run wrote it;
		// a missing file makes delete return false, which is harmless.
		model.delete();
		Hashtable<URL, Vector<URL>> trained = SampleCollection.run(new ISeMHybridSVMPlugin());
		assertTrue(model.exists());
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(trained, "mileToKilometerConverter.owls").subList(0, 2));
		assertEquals("book_price_service.owls", names(trained, "book_price_service.owls").get(0));
		// The timestamp is taken before the second run so that an unchanged value shows the new
		// plug-in instance did not rewrite the saved model.
		long written = model.lastModified();
		Hashtable<URL, Vector<URL>> reloaded = SampleCollection.run(new ISeMHybridSVMPlugin());
		assertEquals(written, model.lastModified());
		// Hashtable equality compares each query's Vector element by element, so both runs must
		// give the same order, not just the same services.
		assertEquals(trained, reloaded);
	}

	@Test
	public void approximatedHybridPluginWithPruning() throws Exception {
		Hashtable<URL, Vector<URL>> results = SampleCollection.run(new ISeMHybridInclPEInclApproxLBPruningSVMPlugin());
		assertTrue(new File("ISeMHybridInclPEInclApproxLBPruningSVMPlugin_model.xml").exists());
		assertEquals("novel_price_service.owls", names(results, "novel_price_service.owls").get(0));
		assertEquals(10, names(results, "novel_price_service.owls").size());
	}

	@Test
	public void thetaSubsumption() throws Exception {
		// The cast is needed to reach knowledgebaseEntails; the checker hands back its implication
		// under a more general type.
		ThetaSubsumption implication = (ThetaSubsumption) new ThetaSubsumptionChecker().getImplication();
		String antecedent = "accepted(CREDITCARDACCOUNT),authorized(PERSON),accountHolder(PERSON,CREDITCARDACCOUNT)";
		// Holds through the substitution Card to CREDITCARDACCOUNT and Name to PERSON, which maps
		// each query literal onto an antecedent fact.
		assertTrue(implication.knowledgebaseEntails(antecedent, "accepted(Card),accountHolder(Name,Card)"));
		// no substitution maps both literals: the holder and the account would have to be the same
		assertFalse(implication.knowledgebaseEntails(antecedent, "accountHolder(X,Y),accountHolder(Y,X)"));
		// No antecedent literal has this predicate, so no substitution can map it.
		assertFalse(implication.knowledgebaseEntails(antecedent, "expired(Card)"));
	}

	@Test
	public void filterWindowDrawsTheExpressionTree() throws Exception {
		DisplayFilter frame = new DisplayFilter();
		try {
			// The graph is taken as the window's first content component; a change of layout shows
			// up here as a ClassCastException.
			mxGraphComponent graph = (mxGraphComponent) frame.getContentPane().getComponent(0);
			// the SVM and its eleven features at least
			assertTrue(graph.getGraph().getChildVertices(graph.getGraph().getDefaultParent()).length > 12);
		} finally {
			frame.dispose();
		}
	}
}
