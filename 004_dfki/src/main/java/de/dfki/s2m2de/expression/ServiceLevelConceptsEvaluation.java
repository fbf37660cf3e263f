package de.dfki.s2m2de.expression;

import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceView;

import java.net.URI;
import java.util.Collection;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An expression that evaluates the concepts of a ServiceComponent of a given
 * type. Each of these concepts is than evaluated by the basic similarity
 * expression.
 */
public class ServiceLevelConceptsEvaluation<Range> extends
		CollectionExpression<URI, ServiceView, Range> {

	protected String conceptsType;

	public ServiceLevelConceptsEvaluation(
			Expression<Collection<URI>, Range> basicExpression,
			String conceptsType) {
		super(basicExpression);
		this.conceptsType = conceptsType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.CollectionExpression#getEntities(java.lang.Object)
	 */
	@Override
	protected Collection<URI> getEntities(ServiceView entity)
			throws ClassCastException {
		// Each component of the given type must be a ConceptIdentifier; any other kind throws
		// ClassCastException from the cast.
		Collection<ServiceComponent> concepts = entity
				.getComponents(conceptsType);
		// The LinkedList keeps component order and keeps duplicate URIs.
		LinkedList<URI> resultSet = new LinkedList<URI>();
		for (ServiceComponent concept : concepts) {
			resultSet.add(((ConceptIdentifier) concept).toURI());
		}
		return resultSet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dfki.s2m2de.expression.Expression#decompile(org.w3c.dom.Document,
	 * org.w3c.dom.Element)
	 */
	@Override
	public void decompile(Document targetDoc, Element parentElem) {
		Element conceptsElem = targetDoc.createElement("concepts");
		parentElem.appendChild(conceptsElem);
		// The type is written as an attribute, and the basic expression becomes the only child.
		conceptsElem.setAttribute("type", conceptsType);
		basicExpression.decompile(targetDoc, conceptsElem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.dfki.s2m2de.expression.CollectionExpression#getFocus()
	 */
	@Override
	protected String getFocus() {
		// The focus is the type followed by "URI", so type T gives a label ending in <TURI>.
		return conceptsType + "URI";
	}
}
