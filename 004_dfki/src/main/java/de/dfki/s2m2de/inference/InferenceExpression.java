/*
 * Marks an expression as one backed by inference; it adds no members to Expression.
 */
package de.dfki.s2m2de.inference;

import de.dfki.s2m2de.expression.Expression;

public interface InferenceExpression<Domain,Range> extends Expression<Domain,Range> {

}
