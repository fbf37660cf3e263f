/*
 * Turns a two-element argument list into a pairwise antecedent/consequent entailment check that
 * subclasses implement, after checking the list size and settling null entries.
 */
package de.dfki.s2m2de.inference.tp;

import de.dfki.s2m2de.inference.InferenceException;
import de.dfki.s2m2de.inference.StandardInferenceCapability;
import de.dfki.s2m2de.service.SpecificationExpression;

import java.util.List;

public abstract class Implication <T extends SpecificationExpression> extends StandardInferenceCapability<T> {

    @Override
	public boolean knowledgebaseEntails(List<T> entities) throws InferenceException {
		// Any size other than two, such as a three-element list, raises InferenceException instead
		// of being truncated.
		if(entities.size() != 2){
			throw new InferenceException("Invalid number of arguments (" + entities.size() + ") for implication checking.");
		}
		else{
			// A null consequent counts as entailed whatever the antecedent is.
			if(entities.get(1) == null) return true;
			else if(entities.get(0) == null){
				if(entities.get(1) == null) return true;
				// Reached only with a null antecedent and a non-null consequent.
				return false;
			}
			return knowledgebaseEntails(entities.get(0), entities.get(1));
		}
	}
    
    public abstract boolean knowledgebaseEntails(T antecedent, T consequent) throws InferenceException;
}
