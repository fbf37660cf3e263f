package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

import simpack.measure.vector.Dice;
import simpack.util.Vector;

/**
 * Dice similarity of the sets of output concepts (with their superclasses when inferred).
 */
public class diceOutputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		Vector<Double>[] vectors = setVectors(ReasoningTools.unfoldConcepts(service, "output", infer(options)),
				ReasoningTools.unfoldConcepts(query, "output", infer(options)));
		return new Dice(vectors[0], vectors[1]).getSimilarity();
	}
}
