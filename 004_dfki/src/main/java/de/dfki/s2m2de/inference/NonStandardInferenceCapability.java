package de.dfki.s2m2de.inference;

import de.dfki.s2m2de.expression.AbstractExpression;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A knowledgebase provides non-standard reasoning {@link NonStandardInferenceCapability}.
 * 
 *
 */
public abstract class NonStandardInferenceCapability<Domain,Range> extends AbstractExpression<Domain, Range> implements InferenceExpression<Domain,Range> {

	/**
	 * Executes the given inference on the given entities.
	 * @param input Entities the given inference is executed on.
	 * @return Resulting range type.
	 * @throws InferenceException If any error occurs during the inference procedure.
	 */
	public abstract Range infer( List<Domain> input ) throws InferenceException;

	/**
	 * @see de.dfki.s2m2de.expression.Expression#evaluate(java.lang.Object, java.lang.Object)
	 */
	@Override
	public Range evaluate(Domain entity1, Domain entity2) throws ExpressionEvaluationException {
		try {
			// infer always receives a two-element list in the order entity1, entity2.
			LinkedList<Domain> input = new LinkedList<Domain>();
			input.add ( entity1 );
			input.add (entity2 );
			return this.infer(input);
		} catch (InferenceException e) {
			// The cause is kept; unchecked exceptions from infer pass through unwrapped.
			throw new ExpressionEvaluationException ( "Unable to evaluate filter." , e );
		}
	}

	@Override
	public List<Expression<?, ?>> getSubExpressions() {
		/*
		 * Non standard inference capabilities are not allowed to contain any sub expressions.
		 */
		return Collections.emptyList();
	}
	
}
