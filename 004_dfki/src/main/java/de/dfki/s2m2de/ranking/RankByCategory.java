package de.dfki.s2m2de.ranking;

import java.util.List;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceView;

/**
 * Ranks the offers by their category: the first of the filters that the request and the offer pass
 * (an offer passing none comes last).
 */
public class RankByCategory implements RankingOrder {

	protected List<Expression<ServiceView, Boolean>> filters;

	public RankByCategory(List<Expression<ServiceView, Boolean>> filters) {
		this.filters = filters;
	}

	public int getCategory(ServiceView request, ServiceView offer) throws ExpressionEvaluationException {
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).evaluate(request, offer)) {
				return i;
			}
		}
		return filters.size();
	}

	public int compare(ServiceView request, ServiceView offer1, ServiceView offer2) throws ExpressionEvaluationException {
		return getCategory(request, offer1) - getCategory(request, offer2);
	}
}
