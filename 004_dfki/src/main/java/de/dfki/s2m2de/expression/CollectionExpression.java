package de.dfki.s2m2de.expression;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * An expression that evaluates an entity to a collection of other entities and
 * applies an according collection operator to them. Subclasses define how the
 * entities are collected, while {@link #evaluate(Object, Object)} applies the
 * basic expression to the collected entities.
 */
public abstract class CollectionExpression<Focus, Domain, Range> extends
		AbstractExpression<Domain, Range> {

	protected Expression<Collection<Focus>, Range> basicExpression;

	public CollectionExpression(
			Expression<Collection<Focus>, Range> basicExpression) {
		this.basicExpression = basicExpression;
	}

	/**
	 * Maps one entity to the collection handed to the basic expression.
	 */
	protected abstract Collection<Focus> getEntities(Domain entity);

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Range evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// Java evaluates arguments left to right, so getEntities runs for entity1 before entity2.
		return basicExpression.evaluate(getEntities(entity1),
				getEntities(entity2));
	}

	protected abstract String getFocus();

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.AbstractExpression#getName()
	 */
	@Override
	public String getName() {
		String str = super.getName();
		// With focus F the label reads ClassName<F>.
		return str + "<" + getFocus() + ">";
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
