package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy considers the profiles of services and tries to find
 * matches with the service query by using resembalanceInputs and
 * resembalanceOutputs of the simpack library with inference disabled.
 * The overall similarity is the average of the input and output similarity.
 * 
 */
public final class ResembalanceInOutNonInferredStrategy extends
		AbstractStrategy {

	@Override
	public final String getStrategy() {
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL
				+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim1 simpack:resembalanceInputs " + "(?serviceProfile ?queryProfile \"false\") . " + NL
				+ "?sim2 simpack:resembalanceOutputs" + " (?serviceProfile ?queryProfile \"false\") . " + NL
				+ "?sim simpack:avg" + " (\"2\" ?sim1 ?sim2) " + NL
				+ "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

}
