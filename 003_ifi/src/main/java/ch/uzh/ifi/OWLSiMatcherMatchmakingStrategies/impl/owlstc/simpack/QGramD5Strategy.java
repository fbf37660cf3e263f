package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy considers the text descriptions of services and tries
 * to find matches with the service query by using the q-gram measure of
 * the simpack library with q=5 to calculate the similarity.
 * 
 */
public final class QGramD5Strategy extends AbstractStrategy {

	/**
	 * Returns a SPARQL query that ranks services by the q-gram similarity of their text
	 * descriptions, highest first.
	 */
	@Override
	public final String getStrategy() {
		// Descriptions are required triple patterns, so a service lacking profile:textDescription
		// gets no row at all rather than a zero score.
		return prolog + NL + "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL + "SELECT ?service ?sim " + NL + "WHERE { "
				+ "?service service:presents ?serviceProfile . " + NL
				+ "?serviceProfile profile:textDescription ?serviceDesc . " + NL
				+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL
				+ "?queryProfile profile:textDescription ?queryDesc . " + NL
				+ "IMPRECISE { " + NL
				+ "?sim simpack:qgram" + " (?serviceDesc ?queryDesc \"5\") " + NL
				+ "}" + " " + NL
				+ "} ORDER BY DESC (?sim)";
	}

}
