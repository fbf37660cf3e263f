package de.dfki.s2m2de.ranking;

import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceView;

/**
 * Orders the offers for a request: negative when offer1 ranks before offer2, 0 for a tie.
 */
public interface RankingOrder {

	public int compare(ServiceView request, ServiceView offer1, ServiceView offer2) throws ExpressionEvaluationException;
}
