/*
 * Ranks offers by a request/offer score, higher scores first.
 */
package de.dfki.s2m2de.ranking;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceView;

/**
 * Ranks the offers by a value, highest first.
 */
public class RankDescending implements RankingOrder {

	protected Expression<ServiceView, Double> value;

	public RankDescending(Expression<ServiceView, Double> value) {
		this.value = value;
	}

	public int compare(ServiceView request, ServiceView offer1, ServiceView offer2) throws ExpressionEvaluationException {
		// The arguments are swapped to reverse the order. For example, offer1 at 0.8 and offer2 at
		// 0.5 give Double.compare(0.5, 0.8) = -1, so offer1 comes first.
		return Double.compare(value.evaluate(request, offer2), value.evaluate(request, offer1));
	}
}
