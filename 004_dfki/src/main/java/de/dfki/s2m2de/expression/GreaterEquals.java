/*
 * Compares two double-valued expressions on the same entity pair and returns true when the left
 * value is at least the right one. Both operands are written as children of a "greaterequals" XML
 * element, left first.
 */
package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GreaterEquals<Domain> extends AbstractExpression<Domain, Boolean> {

	protected Expression<Domain, Double> leftExpression;
	protected Expression<Domain, Double> rightExpression;

	/**
	 * The first argument becomes the left operand and the second becomes the right.
	 */
	public GreaterEquals(Expression<Domain, Double> varcomp,
			Expression<Domain, Double> valcomp) {
		this.leftExpression = varcomp;
		this.rightExpression = valcomp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Boolean evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// Both sides are evaluated on every call, left before right, and equal values such as 0.5
		// and 0.5 give true.
		if (this.leftExpression.evaluate(entity1, entity2) >= this.rightExpression
				.evaluate(entity1, entity2)) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		Element geqElem = targetDoc.createElement("greaterequals");
		parentElem.appendChild(geqElem);
		leftExpression.decompile(targetDoc, geqElem);
		rightExpression.decompile(targetDoc, geqElem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.leftExpression);
		result.add(this.rightExpression);
		return result;
	}
}
