package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This {@link Expression} expects two entities and returns a score indicating
 * how similar these entities are owing wrt. the contained similarity of the
 * basic similarity expression. For this, the second entity is passed first and
 * the first entity is passed second to the basic expression
 */
public class Inverse<Domain, Range> extends AbstractExpression<Domain, Range> {

	protected Expression<Domain, Range> basicExpression;

	public Inverse(Expression<Domain, Range> expression) {
		this.basicExpression = expression;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Range evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// Swaps the arguments: evaluate(a, b) returns basicExpression.evaluate(b, a). Wrapping an
		// asymmetric expression such as ForallExists checks the opposite direction, and applying
		// Inverse twice restores the original order.
		return this.basicExpression.evaluate(entity2, entity1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		Element invElem = targetDoc.createElement("inverse");
		parentElem.appendChild(invElem);
		basicExpression.decompile(targetDoc, invElem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.basicExpression);
		return result;
	}
}
