/*
 * Supplies the iSPARQL text for a strategy that scores every service against the query service and
 * orders them best first. Input and output overlap scores are combined into ?sim4. The
 * logic-expression score from LogicExpressionSimilarity, which compares precondition and effect
 * expressions, is then combined with ?sim4 into ?sim.
 */
package edu.drasaza.nlp.OWLSiMatcherMatchmakingStrategies.impl.owlstc.LogicExpressions;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class LogicExpressionMatchingStrategy extends AbstractStrategy {
	@Override
	public final String getStrategy()
    {
    	return prolog + 
		NL +
		"PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + 
		NL +
		"PREFIX logicExp: <java:edu.drasaza.nlp.isparql.apf.logicexpression.>" + 
		NL +
		"SELECT ?service ?sim " + 
		NL +
		"WHERE { " +
		"?service service:presents ?serviceProfile . " + 
		NL +
		"<<<queryURL>>>" +
		" service:presents ?queryProfile . " +
		NL +
		"IMPRECISE { " +
		NL +
		"?sim1 simpack:overlapVSMInputs (?serviceProfile ?queryProfile \"true\") . " +
		NL +
		"?sim2 simpack:overlapVSMOutputs (?serviceProfile ?queryProfile \"true\") . " +
		NL +
		//Functional Similarity
		"?sim3 logicExp:LogicExpressionSimilarity(?serviceProfile ?queryProfile )." +
		NL +
		"?sim4 simpack:avg (\"2\" ?sim1 ?sim2) ." +
		NL +
		"?sim  simpack:avg (\"2\" ?sim3 ?sim4) " +
		NL +
		"} " +
		NL +
		"} ORDER BY DESC (?sim)";
    }
}
