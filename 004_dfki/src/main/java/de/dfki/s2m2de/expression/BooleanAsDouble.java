/*
 * Maps a boolean sub-expression's result to one of two doubles, 1.0 and 0.0 unless other values
 * are given. It writes itself as an "asdouble" XML element that wraps the sub-expression, and
 * records values other than those defaults as "true" and "false" attributes.
 */
package de.dfki.s2m2de.expression;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An expression that converts boolean to double values using the rule
 * <code>if exp then trueValue else falseValue</code>.
 */
public class BooleanAsDouble<Domain> extends
		AbstractExpression<Domain, Double> {

	protected Expression<Domain, Boolean> booleanExpression;
	protected Double trueValue;
	protected Double falseValue;

	public BooleanAsDouble(Expression<Domain, Boolean> expression) {
		this.booleanExpression = expression;
		this.trueValue = new Double(1.0);
		this.falseValue = new Double(0.0);
	}

	public BooleanAsDouble(Expression<Domain, Boolean> expression,
			double trueValue, double falseValue) {
		this.booleanExpression = expression;
		this.trueValue = new Double(trueValue);
		this.falseValue = new Double(falseValue);
	}

	public BooleanAsDouble(Expression<Domain, Boolean> expression,
			Double trueValue, Double falseValue) {
		this.booleanExpression = expression;
		this.trueValue = trueValue;
		this.falseValue = falseValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Double evaluate(Domain entity1, Domain entity2)
			throws ExpressionEvaluationException {
		// The Boolean result is unboxed here, and the stored Double field is returned as it is,
		// not copied.
		if (this.booleanExpression.evaluate(entity1, entity2)) {
			return this.trueValue;
		}
		return this.falseValue;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element asDoubleElem = targetDoc.createElement("asdouble");
		parentElem.appendChild(asDoubleElem);
		// Only non-default values get an attribute: true 1.0 with false 0.5 writes just
		// false="0.5".
		if (trueValue != 1.0) {
			asDoubleElem.setAttribute("true", trueValue.toString());
		}
		if (falseValue != 0.0) {
			asDoubleElem.setAttribute("false", falseValue.toString());
		}
		// The sub-expression is appended after the attributes are set, as the element's only
		// child.
		booleanExpression.decompile(targetDoc, asDoubleElem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		List<Expression<?, ?>> result = new Vector<Expression<?, ?>>();
		result.add(this.booleanExpression);
		return result;
	}

	@Override
	public String getName() {
		String name = super.getName();
		// For this class with the defaults, the label reads "BooleanAsDouble(true->1.0,
		// false->0.0)".
		name += "(true->" + trueValue + ", false->" + falseValue + ")";
		return name;
	}
}
