package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * 
 * This strategy considers the names of services and tries to find
 * matches with the service query by using the Xing-Stroulia name
 * similarity of the simpack library.
 * 
 */
public final class XSNStrategy extends AbstractStrategy {
    @Override
    public final String getStrategy() {
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "?serviceProfile profile:serviceName ?serviceName . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "?queryProfile profile:serviceName ?queryName . " + NL +
                "IMPRECISE { "                  + NL +
                "?sim simpack:xingstroulia"     + " (?serviceName ?queryName) " + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
