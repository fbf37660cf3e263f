/*
 * Builds an iSPARQL query string that ranks services by owlsmx:cosineSimilarity between each
 * service resource and the query resource, with the highest ?sim first.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.impl.owlstc.owlsmx;

import ch.uzh.ifi.OWLSiMatcherMatchmakingStrategies.api.AbstractStrategy;

public final class CosineSimilarityStrategy extends AbstractStrategy {			

	@Override
	public final String getStrategy() {
		// The profile variables are bound but never passed on, so they only filter services and
		// queries that present a profile. Both <<<queryURL>>> occurrences stay literal here.
		return new StringBuilder().append(prolog)
				.append(NL)
				.append("PREFIX owlsmx: <java:ch.uzh.ifi.isparql.apf.owlsmx.>")
				.append(NL)
				
				.append("SELECT ?service ?sim ")
				.append(NL)
				.append("WHERE { ")
				.append("?service service:presents ?serviceProfile . ")
				.append(NL)
				.append("<<<queryURL>>>")
				.append(" service:presents ?queryProfile . ")
				.append(NL)
				.append("IMPRECISE { ")
				.append(NL)
				.append("?sim owlsmx:cosineSimilarity (?service <<<queryURL>>>) ")
				.append(NL)
				.append("} ")
				.append(NL)
				.append("} ORDER BY DESC (?sim)")
				.toString();
				
	}
}
