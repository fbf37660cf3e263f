/*
 * Builds an SVM-based hybrid ISeM matcher from a training set drawn from a test collection and
 * serves it as a matchmaker plugin. The constructor sorts each query's offers into relevant and
 * irrelevant request/offer pairs and draws them alternately with a seeded generator. It passes the
 * resulting set and a model file to the factory. input registers services in the matcher's
 * registry and query ranks them, both through the matcher set up here.
 */
package de.dfki.isem.sme2;

import de.dfki.isem.ISeM;
import de.dfki.isem.ISeMFactory;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.sme2.IMatchmakerPlugin;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class ISeMHybridInclPESVMPlugin implements IMatchmakerPlugin {

	/**
	 * Collection of samples to be trained with the SVM.
	 */
	protected static final String TC_FILENAME = "testcollections/OWLS-TC4_PDDL/owls-tc4.xml";

	/**
	 * Number of samples to be acquired from the test collection.
	 */
	protected static final int SAMPLES = 2275;

	/**
	 * Random generator seed to have same sample selection across different
	 * configurations.
	 */
	protected static final long SEED = 0;

	/**
	 * The trained model to be restored or stored.
	 */
	protected static final String MODEL_FILENAME = ISeMHybridInclPESVMPlugin.class
			.getSimpleName()
			+ "_model.xml";

	/**
	 * Indicates if a new model is to be trained even if a model file is already
	 * found.
	 */
	protected static final boolean NEW_MODEL = true;
	
	private ISeM matchmaker;
	
	public ISeMHybridInclPESVMPlugin() {
		try {
			TestCollection tc = TestCollection.parse(TC_FILENAME);
	
			Vector<Sample<URL>> relevantSamples = new Vector<Sample<URL>>();
			Vector<Sample<URL>> irrelevantSamples = new Vector<Sample<URL>>();
			// GET SAMPLES FROM TEST COLLECTION
			for (URI query : tc.getQueries()) {
				// Relevant offers of each query become samples pairing query and offer URLs,
				// labelled true; irrelevant ones follow in the next loop, labelled false.
				for (URI offer : tc.getRelevanceSet(query)
						.getBinaryRelevants()) {
					relevantSamples.add(new Sample<URL>(query.toURL(), offer
							.toURL(), true));
				}
				for (URI offer : tc.getRelevanceSet(query)
						.getBinaryIrrelevants()) {
					irrelevantSamples.add(new Sample<URL>(query.toURL(), offer
							.toURL(), false));
				}
			}
	
			HashSet<Sample<URL>> samples = new HashSet<Sample<URL>>();
			// The fixed seed yields the same index sequence, so the subset is repeatable given the
			// same list order from the collection.
			Random rnd = new Random(SEED);
			int elem;
			boolean nextRel = true;
			// UNIFORMLY PULL RELEVANT AND IRRELEVANT SAMPLES FROM COLLECTION
			for (int i = 0; i < SAMPLES
					&& !(relevantSamples.isEmpty() && irrelevantSamples
							.isEmpty()); i++) {
				// Relevant and irrelevant draws alternate, beginning with relevant, and removal
				// prevents a pair from being drawn twice. With no relevant pairs left, draws
				// continue from the irrelevant list; an empty irrelevant list on its turn stops
				// the loop. Example: 3 relevant, 1 irrelevant gives relevant, irrelevant,
				// relevant, then stop at 3 samples.
				if (nextRel && !relevantSamples.isEmpty()) {
					elem = rnd.nextInt(relevantSamples.size());
					samples.add(relevantSamples.remove(elem));
					nextRel = false;
				} else if (!irrelevantSamples.isEmpty()) {
					elem = rnd.nextInt(irrelevantSamples.size());
					samples.add(irrelevantSamples.remove(elem));
					nextRel = true;
				} else break;
			}
	
			TrainingSet<URL> trainingSet = new TrainingSet<URL>(samples);
			// Equal samples collapse in the set, so this size can trail the number of draws.
			System.out.println("Pulled " + samples.size() + " samples.");
			
			matchmaker = ISeMFactory.createHybridSVMMatcher(trainingSet, new File(MODEL_FILENAME), NEW_MODEL);
		} catch (Exception e) {
			// Any failure is only printed, leaving matchmaker unassigned.
			e.printStackTrace();
		}
	}
	
	@Override
	public void input(URL url) {
		try {
			matchmaker.getServiceRegistry().registerServices(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL url) {
		try {
			Vector<MatchingResult> ranking = matchmaker.match(url);
			
			Vector<URL> resultVec = new Vector<URL>();
			for (MatchingResult result : ranking) {
				resultVec.add(result.getOfferSource());
			}
			
			Hashtable<URL, Vector<URL>> output = new Hashtable<URL, Vector<URL>>();
			output.put(url, resultVec);
			
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Hashtable<URL, Vector<URL>>();
	}

	public static void main(String[] args) {
		try {
			ISeMHybridInclPESVMPlugin plugin = new ISeMHybridInclPESVMPlugin();
			for (int i = 1; i < args.length; i++) {
				plugin.input(new URL(args[i]));
			}
			
			// args[0] names the request; the rest are registered first, and an empty argument
			// array throws here and is printed.
			URL request = new URL(args[0]);
			System.out.println(plugin.query(request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
