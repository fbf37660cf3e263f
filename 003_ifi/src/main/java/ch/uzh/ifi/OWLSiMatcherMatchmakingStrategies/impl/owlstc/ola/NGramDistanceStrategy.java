/*
 * Builds an iSPARQL query string that ranks each service by an n-gram distance score between its
 * profile service name and the service name of the query's profile, highest ?sim first.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.ola;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class NGramDistanceStrategy extends AbstractStrategy {

	@Override
	public String getStrategy(){
		// The query has two name lookups, one for each candidate service and one for the
		// <<<queryURL>>> service. ola:ngramDistance then binds ?sim from the pair inside the
		// IMPRECISE block.
		return new StringBuilder().append(prolog)
				.append(NL)
				.append("PREFIX ola: <java:ch.uzh.ifi.isparql.apf.ola.>")
				.append(NL)
				.append("SELECT ?service ?sim ")
				.append(NL)
				.append("WHERE { ")
				.append("?service service:presents ?serviceProfile . ")
				.append(NL)
				.append("?serviceProfile profile:serviceName ?serviceName . ")
				.append(NL)
				.append("<<<queryURL>>>").append(" service:presents ?queryProfile . ")
				.append(NL)
				.append("?queryProfile profile:serviceName ?queryName . ")			
				.append(NL)
				.append("IMPRECISE { ")
				.append(NL)
				.append("?sim ola:ngramDistance").append(" (?serviceName ?queryName) ")
				.append(NL)
				.append("} ")
				.append(NL)
				.append("} ORDER BY DESC (?sim)")
				.toString();
	}
}
