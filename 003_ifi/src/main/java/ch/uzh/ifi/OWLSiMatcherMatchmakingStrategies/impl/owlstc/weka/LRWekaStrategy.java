package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.weka;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * This class implements the strategy: LRWekaStrategy, a Weka logistic
 * regression model (lr.model) over the TF-IDF similarity of the text
 * descriptions and the Jaccard similarity of the inputs and outputs.
 *
 */
public class LRWekaStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		
		// return strategy as string
		return prolog + NL 
		+ "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL 
		+ "SELECT ?service ?sim " + NL  
		+ "WHERE { " 
			+ "?service service:presents ?serviceProfile . " + NL 
			+ "?serviceProfile profile:textDescription ?serviceTextDescription . " + NL 
			+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL 
			+ "?queryProfile profile:textDescription ?queryTextDescription . " + NL 
		+ "IMPRECISE { " + NL 
		+ "?sim1 simpack:tfidf" + " (?serviceTextDescription ?queryTextDescription) . " + NL
		+ "?sim2 simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim3 simpack:jaccardOutputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim simpack:lr (\"lr.model\" ?sim1 ?sim2 ?sim3) " + NL 
		+ "} " + NL
		+ "} ORDER BY DESC (?sim)";

	}

}
