package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy tries to find matches between the services and the
 * service query by using semanticInputMatching and
 * semanticOutputMatching with the Jaccard strategy of the simpack
 * library.
 * 
 */
public class SemanticInOutSatisfyJaccardStrategy extends AbstractStrategy {

	/**
	 * This is the Dice variant with "Jaccard" passed to both input and output matching.
	 */
	@Override
	public String getStrategy() {
		// The measure literal appears twice; changing only one of them would average two different
		// measures.
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL
				+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim1 simpack:semanticInputMatching " + "(?serviceProfile ?queryProfile \"Jaccard\") . " + NL
				+ "?sim2 simpack:semanticOutputMatching" + " (?serviceProfile ?queryProfile \"Jaccard\") . " + NL
				+ "?sim simpack:avg" + " (\"2\" ?sim1 ?sim2) " + NL
				+ "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

	/**
	 * This literal name does not change if the class is renamed.
	 */
	@Override
	public String getName() {
		return "SemanticInOutSatisfyJaccardStrategy";
	}
}
