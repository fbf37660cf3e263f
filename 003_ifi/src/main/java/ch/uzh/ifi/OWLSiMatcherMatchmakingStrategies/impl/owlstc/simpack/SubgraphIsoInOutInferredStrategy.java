package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy considers the profiles of services and tries to find
 * matches with the service query by using subgraphIsoInputs and
 * subgraphIsoOutputs of the simpack library.
 * The overall similarity is the average of the input and output similarity.
 * 
 */
public final class SubgraphIsoInOutInferredStrategy extends
		AbstractStrategy {

	/**
	 * Averages the subgraph-isomorphism similarity of inputs and outputs and ranks services
	 * highest first.
	 */
	@Override
	public final String getStrategy() {
		// Both calls get the same six literal arguments after the two profiles; change them
		// together, or the two averaged scores will be computed differently.
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL
				+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim1 simpack:subgraphIsoInputs " + "(?serviceProfile ?queryProfile \"true\" \"1\" \"0.5\" \"0.5\" \"average\" \"true\") . " + NL
				+ "?sim2 simpack:subgraphIsoOutputs" + " (?serviceProfile ?queryProfile \"true\" \"1\" \"0.5\" \"0.5\" \"average\" \"true\") . " + NL
				+ "?sim simpack:avg" + " (\"2\" ?sim1 ?sim2) " + NL
				+ "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

}
