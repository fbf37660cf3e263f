/*
 * Returns SPARQL text that ranks services by jaccardInputs alone, given "true", over each
 * service's presented profile and the query's profile.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public final class JaccardInInferredStrategy extends AbstractStrategy {
    @Override
    public final String getStrategy() {
        // A single measure binds ?sim directly, so no avg step runs; a service or query without
        // service:presents yields no row.
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "IMPRECISE { "                  + NL +
                "?sim simpack:jaccardInputs (?serviceProfile ?queryProfile \"true\") "           + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
