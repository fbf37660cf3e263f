package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy considers the names of services and tries to find
 * matches with the service query by using the q-gram measure of the
 * simpack library with q=2 to calculate the similarity.
 * 
 */
public final class QGramN2Strategy extends AbstractStrategy {

	/**
	 * This name query has the same shape as the other q-gram name strategies; only the q literal
	 * "2" differs.
	 */
	@Override
	public final String getStrategy() {
		// The query has no DISTINCT, so a service with several profiles or names yields one row
		// per combination.
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL + "?serviceProfile profile:serviceName ?serviceName . " + NL + "<<<queryURL>>>"
				+ " service:presents ?queryProfile . " + NL + "?queryProfile profile:serviceName ?queryName . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim simpack:qgram" + " (?serviceName ?queryName \"2\") " + NL + "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

}
