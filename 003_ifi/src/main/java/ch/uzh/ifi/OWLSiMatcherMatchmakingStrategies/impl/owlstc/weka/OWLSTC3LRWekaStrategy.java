/*
 * Builds the iSPARQL query that scores each service with the Weka logistic regression model
 * owlstc3-lr.model over four features. These are the Xing-Stroulia similarity of the names, the
 * TF-IDF similarity of the text descriptions, a score of those two weighted 0.75 and 0.25, and the
 * average of the input and output Jaccard similarities with inference on. For example, Jaccard
 * inputs 0.5 and outputs 1.0 give ?simsemantic 0.75.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.weka;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * This class implements the strategy: OWLSTC3LRWekaStrategy, a Weka logistic
 * regression model trained on OWLS-TC 3 (owlstc3-lr.model) over the features
 * of LibSVM_e_SVR_noGS_OWLSTC3_Strategy.
 *
 */
public class OWLSTC3LRWekaStrategy extends AbstractStrategy {

	/**
	 * The name and description patterns sit outside IMPRECISE, so a service or query lacking
	 * either one yields no row at all rather than a low ?sim.
	 */
	@Override
	public String getStrategy() {
		
		// return strategy as string
		return prolog + NL 
		+ "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL 
		+ "SELECT ?service ?sim " + NL  
		+ "WHERE { " 
			+ "?service service:presents ?serviceProfile . " + NL 
			+ "?serviceProfile profile:serviceName ?serviceName . " + NL 
			+ "?serviceProfile profile:textDescription ?serviceTextDescription . " + NL 
			+ "<<<queryURL>>>" + " service:presents ?queryProfile . " + NL 
			+ "?queryProfile profile:textDescription ?queryTextDescription . " + NL 
			+ "?queryProfile profile:serviceName ?queryName . " + NL 
		+ "IMPRECISE { " + NL 
		+ "?simname simpack:xingstroulia" + " (?serviceName ?queryName) ." + NL
		+ "?sim1 simpack:tfidf" + " (?serviceTextDescription ?queryTextDescription) . " + NL
		+ "?simxingtfidf simpack:score(0.75 ?simname 0.25 ?sim1) ." + NL
		+ "?sim2 simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim3 simpack:jaccardOutputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?simsemantic simpack:avg(\"2\" ?sim2 ?sim3) ." + NL
		+ "?sim simpack:lr (\"owlstc3-lr.model\" ?simname ?sim1 ?simxingtfidf ?simsemantic) " + NL 
		+ "} " + NL
		+ "} ORDER BY DESC (?sim)";

	}

}
