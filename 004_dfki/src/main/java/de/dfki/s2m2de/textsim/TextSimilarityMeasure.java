/*
 * A leaf expression that scores the similarity of two texts; it writes itself into a DOM tree as
 * one empty textsim element and has no sub-expressions.
 */
package de.dfki.s2m2de.textsim;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.LiteralExpression;

/**
 * A similarity of two texts in [0, 1].
 */
public abstract class TextSimilarityMeasure extends LiteralExpression<Double> {

	public void decompile(Document targetDoc, Element parentElem) {
		Element measureElem = targetDoc.createElement("textsim");
		// The element carries only the measure's name, so getName() must identify the measure.
		measureElem.setAttribute("measure", getName());
		parentElem.appendChild(measureElem);
	}

	public List<Expression<?, ?>> getSubExpressions() {
		return Collections.emptyList();
	}
}
