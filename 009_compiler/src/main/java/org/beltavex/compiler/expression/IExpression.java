package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;

/**
 * Implementations evaluate their parameters afresh on each call; nothing is cached.
 */
public interface IExpression {

    // this interface only has one method for expressions to be evaluated.
    // the ContextManager can refer the value in the context if necessary.
    public Object evaluate(ContextManager cm);
}
