/*
 * A concepts evaluation with its result fixed to Boolean; both constructor arguments pass
 * unchanged to the superclass.
 */
package de.dfki.s2m2de.expression;

import java.net.URI;
import java.util.Collection;

public class ServiceConceptsFilter extends ServiceLevelConceptsEvaluation<Boolean> {
	
	public ServiceConceptsFilter(
			Expression<Collection<URI>, Boolean> basicExpression,
			String conceptsType) {
		super(basicExpression, conceptsType);
	}
}
