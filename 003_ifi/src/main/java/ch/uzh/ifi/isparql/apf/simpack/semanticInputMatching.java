package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

/**
 * How well the query's inputs satisfy the service's: each input the service needs by its best
 * query input, 1 when subsumed by it, else by the concept measure that the option names.
 */
public class semanticInputMatching extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return ReasoningTools.satisfaction(ReasoningTools.listConcepts(service, "input"), ReasoningTools.listConcepts(query, "input"), options.get(0));
	}
}
