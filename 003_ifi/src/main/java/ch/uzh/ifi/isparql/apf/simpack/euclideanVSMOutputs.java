package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

import simpack.measure.vector.Euclidean;
import simpack.util.Vector;

/**
 * Euclidean similarity of the weighted term vectors of the output concepts, as the other VSM functions weight them.
 */
public class euclideanVSMOutputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		Vector<Double>[] vectors = weightedVectors(ReasoningTools.unfoldConcepts(service, "output", infer(options)),
				ReasoningTools.unfoldConcepts(query, "output", infer(options)));
		return new Euclidean(vectors[0], vectors[1]).getSimilarity();
	}
}
