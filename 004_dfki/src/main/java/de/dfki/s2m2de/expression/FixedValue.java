/*
 * Returns one stored double for every entity pair and writes it as a "fixedvalue" XML element that
 * holds the number as text.
 */
package de.dfki.s2m2de.expression;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This expression returns a fixed double value.
 * 
 */
public class FixedValue<Domain> extends AbstractExpression<Domain, Double> {

	protected Double value;

	public FixedValue(Double value) {
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Double evaluate(Object entity1, Object entity2) {
		// Both entities are ignored, so any pair, nulls included, yields the stored value.
		return this.value;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element fixedValueElem = targetDoc.createElement("fixedvalue");
		parentElem.appendChild(fixedValueElem);
		// Uses Double.toString, so 0.5 is written as "0.5".
		fixedValueElem.appendChild(targetDoc.createTextNode(value.toString()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#getSubExpressions()
	 */
	public List<Expression<?, ?>> getSubExpressions() {
		return Collections.emptyList();
	}

	@Override
	public String getName() {
		String name = super.getName();
		// For an instance of this class holding 0.5, the label is "FixedValue(0.5)".
		return name + "(" + value + ")";
	}
}
