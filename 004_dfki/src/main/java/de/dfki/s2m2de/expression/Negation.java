/*
 * Inverts a boolean sub-expression for each entity pair and passes the pair through unchanged.
 */
package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Applies a negation to a boolean basic expression.
 */
public class Negation<Domain> extends AbstractExpression<Domain, Boolean> {

	/**
	 * Set once by the constructor and read on each evaluation.
	 */
	protected Expression<Domain, Boolean> basicExpression;

	public Negation(Expression<Domain, Boolean> basicExpression) {
		this.basicExpression = basicExpression;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Boolean evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// The sub-expression's result is unboxed before it is inverted, so a null result raises
		// NullPointerException instead of giving a value.
		return !basicExpression.evaluate(entity1, entity2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		// The negated expression is the only child returned, so traversals of the tree reach it.
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.basicExpression);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		
	}
}
