package de.dfki.s2m2de.expression;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * OR combination for boolean expressions. Basic expressions of this operation
 * are also boolean and are evaluated using a disjunction, which is true iff
 * at least one basic expression evaluates to true for the given entities.
 */
public class Disjunction<Domain> extends AbstractExpression<Domain, Boolean> {

	/**
	 * A set, so equal expressions collapse and the code fixes no evaluation order.
	 */
	protected Set<Expression<Domain, Boolean>> basicExpressions;

	public Disjunction(Expression<Domain, Boolean> expression1,
			Expression<Domain, Boolean> expression2) {
		this.basicExpressions = new HashSet<Expression<Domain, Boolean>>();
		// Disjunction(a, a) holds a single expression.
		this.basicExpressions.add(expression1);
		this.basicExpressions.add(expression2);
	}

	public Disjunction(Set<Expression<Domain, Boolean>> expressions) {
		// The set is kept as is; a null set makes evaluate throw NullPointerException.
		this.basicExpressions = expressions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Boolean evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// Stops at the first true, so later sub-expressions may never run; an empty set yields
		// false.
		for (Expression<Domain, Boolean> expression : this.basicExpressions) {
			if (expression.evaluate(entity1, entity2)) {
				return true;
			}
		}
		return false;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element andElem = targetDoc.createElement("and");
		parentElem.appendChild(andElem);
		for (Expression<Domain, Boolean> exp : this.basicExpressions) {
			exp.decompile(targetDoc, andElem);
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
