/*
 * Filter that accepts every pair of entities. It is written as an empty "true" element and has no
 * sub-expressions.
 */
package de.dfki.s2m2de.expression;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The filter that every pair of entities passes.
 */
public class True<Domain> extends AbstractExpression<Domain, Boolean> {

	public Boolean evaluate(Domain entity1, Domain entity2) {
		return true;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		parentElem.appendChild(targetDoc.createElement("true"));
	}

	public List<Expression<?, ?>> getSubExpressions() {
		return Collections.emptyList();
	}
}
