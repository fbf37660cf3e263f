package de.dfki.s2m2de.inference;

import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class StandardInferenceCapability<Domain> extends AbstractExpression<Domain,Boolean> implements InferenceExpression<Domain,Boolean> {

	/**
	 * Check, if this knowledgebase entails given inference request.
	 * 
	 * @param input
	 *            Inference request.
	 * @return Whether the knowledgebase entails the given inference request.
	 * @throws InferenceException
	 *             If any error occurs during the inference procedure.
	 */
	public abstract boolean knowledgebaseEntails( List<Domain> input ) throws InferenceException;

	/**
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Boolean evaluate(Domain entity1, Domain entity2) throws ExpressionEvaluationException {
		try {
			// knowledgebaseEntails always receives a two-element list in the order entity1,
			// entity2.
			LinkedList<Domain> input = new LinkedList<Domain>();
			input.add ( entity1 );
			input.add (entity2 );
			// The primitive result is boxed, so evaluate never returns null.
			return this.knowledgebaseEntails(input);
		} catch (InferenceException e) {
			// The cause is kept; unchecked exceptions pass through unwrapped.
			throw new ExpressionEvaluationException ( "Unable to evaluate filter." , e );
		}
	}

	@Override
	public List<Expression<?, ?>> getSubExpressions() {
		/*
		 * Standard inference capabilities are not allowed to contain any sub expressions.
		 */
		return Collections.emptyList();
	}

	
}
