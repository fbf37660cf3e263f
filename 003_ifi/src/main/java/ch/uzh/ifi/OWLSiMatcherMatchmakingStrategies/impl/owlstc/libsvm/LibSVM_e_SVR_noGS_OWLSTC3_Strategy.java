/*
 * Builds a ranking query that adds a name score to the description and Jaccard scores.
 * xingstroulia compares the two service names, and tfidf compares the descriptions. score mixes
 * the name and tfidf values, and avg mixes tfidf with input Jaccard. Four values then go to svm_4
 * with the owlstc3-e-svm-noGS.model file, and its ?sim orders the services, best first.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.libsvm;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * This class implements the strategy: LibSVM_e_SVR_noGS_OWLSTC3_Strategy
 *
 */
public class LibSVM_e_SVR_noGS_OWLSTC3_Strategy extends AbstractStrategy {

	/**
	 * score receives weight 0.75 paired with ?simname and 0.25 paired with ?sim1, and avg receives
	 * "2" with ?sim1 and ?sim2. svm_4 gets ?simname, ?sim1, ?simxingtfidf and ?simsemantic in that
	 * order, so ?sim1 reaches it directly and through both combined scores. The score line ends
	 * without NL, but its closing dot still separates it from the jaccardInputs triple that
	 * follows on the same line.
	 */
	@Override
	public String getStrategy() {
		
		// get strategy as string
		return prolog + NL 
		+ "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL 
		+ "PREFIX ola: <java:ch.uzh.ifi.isparql.apf.ola.>" + NL
		+ "PREFIX owlsmx: <java:ch.uzh.ifi.isparql.apf.owlsmx.>" + NL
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
		+ "?simxingtfidf simpack:score(0.75 ?simname 0.25 ?sim1) ." 
		+ "?sim2 simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim3 simpack:jaccardOutputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?simsemantic simpack:avg(\"2\" ?sim1 ?sim2) ." + NL
		+ "?sim simpack:svm_4 (\"owlstc3-e-svm-noGS.model\" ?simname ?sim1 ?simxingtfidf ?simsemantic) " + NL 
		+ "} " + NL
		+ "} ORDER BY DESC (?sim)";
		
	}

}
