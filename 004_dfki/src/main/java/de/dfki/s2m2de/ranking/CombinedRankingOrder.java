package de.dfki.s2m2de.ranking;

import java.util.List;

import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceView;

/**
 * Ranks by the first order, its ties by the next one, and so on.
 */
public class CombinedRankingOrder implements RankingOrder {

	protected List<RankingOrder> orders;

	public CombinedRankingOrder(List<RankingOrder> orders) {
		this.orders = orders;
	}

	public int compare(ServiceView request, ServiceView offer1, ServiceView offer2) throws ExpressionEvaluationException {
		for (RankingOrder order : orders) {
			int comparison = order.compare(request, offer1, offer2);
			if (comparison != 0) {
				return comparison;
			}
		}
		return 0;
	}
}
