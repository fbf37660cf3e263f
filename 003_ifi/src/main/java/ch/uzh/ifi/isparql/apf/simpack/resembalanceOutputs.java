package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

/**
 * Resemblance of the output concepts: the mean over the query's concepts of their best resemblance
 * (shared superclasses) with the service's when inferred, of the same concept otherwise.
 */
public class resembalanceOutputs extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return resemblance(ReasoningTools.listConcepts(query, "output"), ReasoningTools.listConcepts(service, "output"), infer(options));
	}
}
