package de.dfki.s2m2de;

import java.util.Set;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewExtractor;

/**
 * How a matching engine matches: the view it takes on the services, the features it computes on
 * request and offer, and the order it ranks the offers in.
 */
public class MatchingSetup {

	protected ViewExtractor viewExtractor;

	protected Set<Expression<ServiceView, ?>> features;

	protected RankingOrder rankingOrder;

	public MatchingSetup(ViewExtractor viewExtractor, Set<Expression<ServiceView, ?>> features, RankingOrder rankingOrder) {
		this.viewExtractor = viewExtractor;
		this.features = features;
		this.rankingOrder = rankingOrder;
	}

	public ViewExtractor getViewExtractor() {
		return viewExtractor;
	}

	public Set<Expression<ServiceView, ?>> getFeatures() {
		return features;
	}

	public RankingOrder getRankingOrder() {
		return rankingOrder;
	}
}
