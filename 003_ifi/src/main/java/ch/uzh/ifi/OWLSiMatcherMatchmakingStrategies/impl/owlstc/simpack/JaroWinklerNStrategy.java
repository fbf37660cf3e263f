/*
 * Returns SPARQL text that ranks services by simpack:jarowinkler over the profile:serviceName of
 * each service's profile and of the query's profile, highest score first.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public final class JaroWinklerNStrategy extends AbstractStrategy {
    @Override
    public final String getStrategy() {
        // Both names come from required triple patterns, so a service or query profile without
        // profile:serviceName contributes no row at all.
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "?serviceProfile profile:serviceName ?serviceName . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "?queryProfile profile:serviceName ?queryName . " + NL +
                "IMPRECISE { "                  + NL +
                "?sim simpack:jarowinkler"           + " (?serviceName ?queryName) " + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
