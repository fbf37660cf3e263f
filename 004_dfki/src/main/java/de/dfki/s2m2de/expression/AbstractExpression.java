/*
 * Gives its subclasses a default label, the runtime class's simple name, which subclasses may
 * extend.
 */
package de.dfki.s2m2de.expression;

public abstract class AbstractExpression<Domain, Range> implements
		Expression<Domain, Range> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getName()
	 */
	public String getName() {
		return getClass().getSimpleName();
	}
}
