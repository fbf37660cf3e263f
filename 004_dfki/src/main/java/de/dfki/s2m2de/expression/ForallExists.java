/*
 * Tests whether every element of the first collection is matched by at least one element of the
 * second. A match means the boolean basic expression returns true for that element pair. The test
 * runs in one direction only, so swapping the collections can change the result.
 */
package de.dfki.s2m2de.expression;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This expression evaluates basic expressions for each entities' collection
 * element by element.
 */
public class ForallExists<Domain> extends
		AbstractExpression<Collection<Domain>, Boolean> {

	protected Expression<Domain, Boolean> basicExpression;

	public ForallExists(Expression<Domain, Boolean> basicExpression) {
		this.basicExpression = basicExpression;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Boolean evaluate(Collection<Domain> entities1,
			Collection<Domain> entities2) throws ExpressionEvaluationException {
		// An empty first collection returns true without evaluating anything, while a non-empty
		// first collection against an empty second one returns false.
		for (Domain entity1 : entities1) {
			boolean exists = false;
			for (Domain entity2 : entities2) {
				if (this.basicExpression.evaluate(entity1, entity2)) {
					exists = true;
					// Stops scanning the second collection at the first match, so the later
					// elements are not evaluated for this one.
					break;
				}
			}
			if (!exists) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		Element forallExistsElem = targetDoc.createElement("forallexists");
		parentElem.appendChild(forallExistsElem);
		basicExpression.decompile(targetDoc, forallExistsElem);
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
