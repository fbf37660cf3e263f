package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

import simpack.measure.vector.Overlap;
import simpack.util.Vector;

/**
 * Overlap of the weighted term vectors of the input concepts, as the other VSM functions weight them.
 */
public class overlapVSMInputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		Vector<Double>[] vectors = weightedVectors(ReasoningTools.unfoldConcepts(service, "input", infer(options)),
				ReasoningTools.unfoldConcepts(query, "input", infer(options)));
		return new Overlap(vectors[0], vectors[1]).getSimilarity();
	}
}
