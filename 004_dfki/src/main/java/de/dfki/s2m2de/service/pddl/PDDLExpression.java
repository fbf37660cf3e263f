package de.dfki.s2m2de.service.pddl;

import de.dfki.s2m2de.service.SpecificationExpression;

/**
 * A PDDL precondition or effect, a conjunction of literals written as Prolog terms
 * ("accepted(CARD),accountHolder(PERSON,CARD)": names in capitals are variables).
 */
public class PDDLExpression implements SpecificationExpression {

	protected String literals;

	public PDDLExpression(String literals) {
		this.literals = literals;
	}

	public String toString() {
		return literals;
	}
}
