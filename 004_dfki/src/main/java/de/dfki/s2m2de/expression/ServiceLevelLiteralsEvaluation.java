/*
 * Collects the components of one type from a view as strings for a collection expression, and
 * writes itself as a "literals" element carrying that type.
 */
package de.dfki.s2m2de.expression;

import java.util.Collection;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceView;

/**
 * Evaluates an expression on the literals of the given type (e.g. "inputDef") of two service views.
 */
public class ServiceLevelLiteralsEvaluation<Range> extends CollectionExpression<String, ServiceView, Range> {

	protected String literalsType;

	public ServiceLevelLiteralsEvaluation(Expression<Collection<String>, Range> basicExpression, String literalsType) {
		super(basicExpression);
		this.literalsType = literalsType;
	}

	@Override
	protected Collection<String> getEntities(ServiceView entity) {
		LinkedList<String> literals = new LinkedList<String>();
		// A type the view lacks gives an empty list. castTo ends in Class.cast, so a component
		// whose value is not a String throws ClassCastException.
		for (ServiceComponent literal : entity.getComponents(literalsType)) {
			literals.add(literal.castTo(String.class));
		}
		return literals;
	}

	public void decompile(Document targetDoc, Element parentElem) {
		Element literalsElem = targetDoc.createElement("literals");
		parentElem.appendChild(literalsElem);
		literalsElem.setAttribute("type", literalsType);
		// The basic expression's XML is nested inside the literals element, so the type and the
		// expression are read back together.
		basicExpression.decompile(targetDoc, literalsElem);
	}

	@Override
	protected String getFocus() {
		return literalsType;
	}
}
