/*
 * Chooses between two expressions for each entity pair: a boolean condition decides whether the
 * then expression or the else expression supplies the result.
 */
package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConditionalExpression<Domain, Range> extends
		AbstractExpression<Domain, Range> {

	/**
	 * All three expressions share one domain, so the pair passed in reaches each of them
	 * unchanged.
	 */
	protected Expression<Domain, Boolean> conditionExpression;
	protected Expression<Domain, Range> thenExpression;
	protected Expression<Domain, Range> elseExpression;

	public ConditionalExpression(
			Expression<Domain, Boolean> conditionExpression,
			Expression<Domain, Range> then, Expression<Domain, Range> _else) {
		this.conditionExpression = conditionExpression;
		this.thenExpression = then;
		this.elseExpression = _else;
	}

	public void decompile(Document targetDoc, Element parentElem) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Range evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// The condition runs first, and only the chosen branch is evaluated after it, so the other
		// branch's cost and exceptions are skipped for this pair.
		if (this.conditionExpression.evaluate(entity1, entity2)) {
			return this.thenExpression.evaluate(entity1, entity2);
		}
		return this.elseExpression.evaluate(entity1, entity2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		// Sub-expressions are listed in the order condition, then, else, matching the constructor
		// arguments.
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.conditionExpression);
		result.add(this.thenExpression);
		result.add(this.elseExpression);
		return result;
	}
}
