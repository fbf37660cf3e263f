/*
 * Returns SPARQL text that compares the profile:textDescription of each service's profile with
 * that of the query's profile using simpack:js and sorts services by ?sim, largest first.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.simpack;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * Unlike neighbours such as JaccardNStrategy, neither this class nor getStrategy is final, so a
 * subclass may override the query.
 */
public class JensenShannonDStrategy extends AbstractStrategy {
    @Override
    public String getStrategy() {
        return prolog + NL +
                "PREFIX simpack: <java:ch.uzh.ifi.isparql.apf.simpack.>" + NL +
                "SELECT ?service ?sim " + NL +
                "WHERE { "                      + "?service service:presents ?serviceProfile . " + NL +
                "?serviceProfile profile:textDescription ?serviceTextDescription . " + NL +
                "<<<queryURL>>>"                + " service:presents ?queryProfile . "           + NL +
                "?queryProfile profile:textDescription ?queryTextDescription . " + NL +
                "IMPRECISE { "                  + NL +
                "?sim simpack:js"           + " (?serviceTextDescription ?queryTextDescription) " + NL +
                "} "                            + NL +
                "} ORDER BY DESC (?sim)";
    }
}
