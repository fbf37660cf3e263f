package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

import simpack.measure.vector.Jaccard;
import simpack.util.Vector;

/**
 * Jaccard similarity of the sets of input concepts (with their superclasses when inferred).
 */
public class jaccardInputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		Vector<Double>[] vectors = setVectors(ReasoningTools.unfoldConcepts(service, "input", infer(options)),
				ReasoningTools.unfoldConcepts(query, "input", infer(options)));
		return new Jaccard(vectors[0], vectors[1]).getSimilarity();
	}
}
