package ch.uzh.ifi.isparql.apf.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import java.util.List;

/**
 * How well the service's outputs satisfy the query's: each output the query asks for by its best
 * service output, 1 when subsumed by it, else by the concept measure that the option names.
 */
public class semanticOutputMatching extends ProfileMeasure {

	protected double similarity(String service, String query, List<String> options) throws Exception {
		return ReasoningTools.satisfaction(ReasoningTools.listConcepts(query, "output"), ReasoningTools.listConcepts(service, "output"), options.get(0));
	}
}
