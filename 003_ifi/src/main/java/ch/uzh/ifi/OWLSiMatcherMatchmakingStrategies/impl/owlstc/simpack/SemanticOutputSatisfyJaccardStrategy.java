package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy tries to find matches between the services and the
 * service query by using semanticOutputMatching with the
 * Jaccard strategy of the simpack library.
 * 
 */
public class SemanticOutputSatisfyJaccardStrategy extends
		AbstractStrategy {

	/**
	 * Scores services on output matching alone with the "Jaccard" measure; inputs are ignored.
	 */
	@Override
	public String getStrategy() {
		// With a single score, ?sim is bound directly, so no avg step is needed.
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL
				+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim simpack:semanticOutputMatching " + "(?serviceProfile ?queryProfile \"Jaccard\") " + NL
				+ "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

	@Override
	public String getName() {
		// This string, not the class name, is what identifies the strategy by name.
		return "SemanticOutputSatisfyStrategy";
	}
}
