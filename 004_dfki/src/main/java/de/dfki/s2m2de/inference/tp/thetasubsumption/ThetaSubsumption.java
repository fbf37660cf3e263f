/*
 * Decides an implication between two PDDL literal conjunctions by asking the given Prolog engine
 * whether the consequent subsumes the antecedent.
 */
package de.dfki.s2m2de.inference.tp.thetasubsumption;

import alice.tuprolog.MalformedGoalException;
import alice.tuprolog.Prolog;
import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.tp.Implication;
import de.dfki.s2m2de.service.pddl.PDDLExpression;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The antecedent implies the consequent when the consequent theta-subsumes it (the theory's
 * subsumes/2, the antecedent's variables taken as constants).
 */
public class ThetaSubsumption extends Implication<PDDLExpression> {

	protected Prolog prologEngine;

	public ThetaSubsumption(Prolog prologEngine) {
		this.prologEngine = prologEngine;
	}

	@Override
	public boolean knowledgebaseEntails(PDDLExpression antecedent, PDDLExpression consequent) throws InferenceException {
		return knowledgebaseEntails(antecedent.toString(), consequent.toString());
	}

	public boolean knowledgebaseEntails(String antecedent, String consequent) throws InferenceException {
		try {
			// Both strings are put unescaped into Prolog lists. For example, antecedent
			// "accepted(CARD)" and consequent "accepted(X)" give the goal "subsumes([accepted(X)],
			// [accepted(CARD)])." Text that does not parse raises MalformedGoalException.
			return prologEngine.solve("subsumes([" + consequent + "], [" + antecedent + "]).").isSuccess();
		} catch (MalformedGoalException e) {
			throw new InferenceException("Malformed literals: " + antecedent + " / " + consequent, e);
		}
	}

	/**
	 * Written as an implication element naming the prover, with no children, since the Prolog
	 * engine is not part of the XML.
	 */
	public void decompile(Document targetDoc, Element parentElem) {
		Element elem = targetDoc.createElement("implication");
		elem.setAttribute("prover", "thetasubsumption");
		parentElem.appendChild(elem);
	}

	public List<de.dfki.s2m2de.expression.Expression<?, ?>> getSubExpressions() {
		return Collections.emptyList();
	}
}
