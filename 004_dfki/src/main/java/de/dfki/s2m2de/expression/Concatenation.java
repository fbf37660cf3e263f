/*
 * Joins each of two string collections into one space-separated string and hands the two strings
 * to a literal expression, so a string comparison can work on whole collections.
 */
package de.dfki.s2m2de.expression;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Concatenation<Range> extends
		AbstractExpression<Collection<String>, Range> {

	protected LiteralExpression<Range> basicExpression;

	public Concatenation(LiteralExpression<Range> basicExpression) {
		this.basicExpression = basicExpression;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object,
	 * java.lang.Object)
	 */
	public Range evaluate(Collection<String> entities1,
			Collection<String> entities2) throws ExpressionEvaluationException {
		// Every element, the last included, is followed by a space. So ["a", "b"] gives "a b " and
		// an empty collection gives an empty string, and the elements follow the collection's
		// iteration order.
		String concat1 = new String();
		for (String str : entities1) {
			concat1 += str + " ";
		}
		String concat2 = new String();
		for (String str : entities2) {
			concat2 += str + " ";
		}

		// The argument order is kept: the first collection's string is passed first.
		return basicExpression.evaluate(concat1, concat2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	public void decompile(Document targetDoc, Element parentElem) {
		Element concatElem = targetDoc.createElement("concat");
		parentElem.appendChild(concatElem);
		basicExpression.decompile(targetDoc, concatElem);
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
