/*
 * Builds the Strategy5 ranking query with svm_s5 given the svm_s5_nu-SVC_noGS.model file. Text
 * descriptions feed tfidf, and the two profiles feed the input and output Jaccard functions. Those
 * three values go to svm_s5, whose output sorts the services from best to worst match.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.libsvm;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * This class implements the strategy: LibSVM_Nu_SVC_noGS_Strategy5
 *
 */
public class LibSVM_Nu_SVC_noGS_Strategy5 extends AbstractStrategy {

	/**
	 * The method takes no input and reads only the inherited prolog and NL, so its result depends
	 * on those two fields alone.
	 */
	@Override
	public String getStrategy() {
		
		// return strategy as string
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
		+ "?sim1 simpack:tfidf" + " (?serviceTextDescription ?queryTextDescription) . " + NL
		+ "?sim2 simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim3 simpack:jaccardOutputs (?serviceProfile ?queryProfile \"true\") . " + NL 
		+ "?sim simpack:svm_s5 (\"svm_s5_nu-SVC_noGS.model\" ?sim1 ?sim2 ?sim3) " + NL 
		+ "} " + NL
		+ "} ORDER BY DESC (?sim)";

	}

}
