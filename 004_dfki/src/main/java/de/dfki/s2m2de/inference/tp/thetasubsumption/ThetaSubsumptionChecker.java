/*
 * Builds a tuProlog engine, loads a theory file into it and installs a ThetaSubsumption as the
 * inherited implication capability. The same engine instance is handed to that implication object.
 * The main method shows a check between two comma-separated predicate strings.
 */
package de.dfki.s2m2de.inference.tp.thetasubsumption;

import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.Prolog;
import alice.tuprolog.Theory;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.tp.TheoremProver;
import de.dfki.s2m2de.service.pddl.PDDLExpression;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThetaSubsumptionChecker extends TheoremProver<PDDLExpression> {

	/**
	 * Relative path, so FileInputStream resolves it against the process working directory.
	 */
	public static final String PROLOG_THEORY_LOCATION = "Prolog/plain_subsume.pl";
	
	protected Prolog prologEngine;
	
	public ThetaSubsumptionChecker() throws InferenceException {
		try {
			prologEngine = new Prolog();
			// The theory is loaded before the engine is passed on, so the implication receives an
			// engine that already holds it.
			prologEngine.setTheory(new Theory(new FileInputStream(PROLOG_THEORY_LOCATION)));
			implication = new ThetaSubsumption(prologEngine);
		} catch (InvalidTheoryException e) {
			// Parse failures, a missing file and read errors all surface as the same
			// InferenceException, with the cause attached.
			throw new InferenceException("Unable to create theory.", e);
		} catch (FileNotFoundException e) {
			throw new InferenceException("Unable to create theory.", e);
		} catch (IOException e) {
			throw new InferenceException("Unable to create theory.", e);
		}
	}
	
	public static void main(String[] args) {
		try{
		    String antecedent = "accepted(CREDITCARDACCOUNT),authorized(PERSON),accountHolder(PERSON,CREDITCARDACCOUNT)";
		    String consequent = "accepted(CustomerCreditCardNumber),accountHolder(CustomerName,CustomerCreditCardNumber)";
		    
		    ThetaSubsumptionChecker checker = new ThetaSubsumptionChecker();
			// The cast is needed because the overload that takes two strings is called on
			// ThetaSubsumption rather than through Implication's typed signature.
			boolean implies = ((ThetaSubsumption) checker.getImplication()).knowledgebaseEntails(antecedent,consequent);
			System.out.println("implies = "+implies);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
