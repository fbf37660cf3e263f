/*
 * Averages the double results of a set of sub-expressions evaluated on the same entity pair. It
 * writes the set as an "average" XML element whose children are the sub-expressions' own output.
 */
package de.dfki.s2m2de.expression;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Average<Domain> extends AbstractExpression<Domain, Double> {

	/**
	 * Held as a set, so an expression equal to one already added counts only once, both in the sum
	 * and in the divisor.
	 */
	protected Set<Expression<Domain, Double>> basicExpressions;

	public Average(Expression<Domain, Double> expression1,
			Expression<Domain, Double> expression2) {
		// Passing the same expression twice leaves one member, so the result is that expression's
		// value rather than a mean of two.
		this.basicExpressions = new HashSet<Expression<Domain, Double>>();
		this.basicExpressions.add(expression1);
		this.basicExpressions.add(expression2);
	}

	public Average(Set<Expression<Domain, Double>> expressions)
			throws ExpressionEvaluationException {
		// Null or empty sets are rejected here, which keeps the divisor in evaluate above zero.
		if (expressions == null || expressions.isEmpty()) {
			throw new ExpressionEvaluationException(
					"Average operator must not be initialized with zero basic operators.");
		}
		this.basicExpressions = expressions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Double evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		double sumOfSimilarities = 0;
		for (Expression<Domain, Double> exp : this.basicExpressions) {
			sumOfSimilarities += exp.evaluate(entity1, entity2);
		}
		// For members returning 0.2 and 0.6, the sum is 0.8 and the result is 0.4.
		return sumOfSimilarities / this.basicExpressions.size();
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element averageElem = targetDoc.createElement("average");
		parentElem.appendChild(averageElem);
		for (Expression<Domain, Double> exp : this.basicExpressions) {
			exp.decompile(targetDoc, averageElem);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		return new Vector<Expression<?, ?>>(basicExpressions);
	}
}
