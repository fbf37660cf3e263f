package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy combines the Xing-Stroulia similarity of the service names,
 * the TF-IDF similarity of the text descriptions and the Jaccard similarity
 * of the inputs and outputs with inference enabled. The overall similarity
 * is the average of the four.
 * 
 */
public final class XSNTFIDFDJacIOInfStrategy extends AbstractStrategy {
    @Override
    public final String getStrategy() {
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "?serviceProfile profile:serviceName ?serviceName . " + NL +
                "?serviceProfile profile:textDescription ?serviceTextDescription . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "?queryProfile profile:serviceName ?queryName . " + NL +
                "?queryProfile profile:textDescription ?queryTextDescription . " + NL +
                "IMPRECISE { "                  + NL +
                "?simname simpack:xingstroulia (?serviceName ?queryName) . " + NL +
                "?simtext simpack:tfidf (?serviceTextDescription ?queryTextDescription) . " + NL +
                "?sim1 simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") . " + NL +
                "?sim2 simpack:jaccardOutputs (?serviceProfile ?queryProfile \"true\") . " + NL +
                "?sim simpack:avg (\"4\" ?simname ?simtext ?sim1 ?sim2) " + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
