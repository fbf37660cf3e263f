/*
 * Builds the iSPARQL query that ranks every service against the query service by its parameter
 * concepts: the input overlap and the output overlap, both vector-space measures with the
 * inference flag "true", are averaged into ?sim, the "2" being the number of scores. Results are
 * sorted from the highest ?sim.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public final class OverlapVSMInOutInferredStrategy extends AbstractStrategy {
    @Override
    public final String getStrategy() {
        // "<<<queryURL>>>" cannot be parsed as an IRI, so the query's URI must replace it before
        // parsing; IMPRECISE is dropped by the parser that AbstractStrategy registers.
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "IMPRECISE { "                  + NL +
                "?sim1 simpack:overlapVSMInputs (?serviceProfile ?queryProfile \"true\") . " + NL +
                "?sim2 simpack:overlapVSMOutputs (?serviceProfile ?queryProfile \"true\") . " + NL +
                "?sim simpack:avg (\"2\" ?sim1 ?sim2) " + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
