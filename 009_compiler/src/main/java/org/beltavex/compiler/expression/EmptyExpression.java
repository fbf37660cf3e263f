/*
 * Produces a new ServiceSet holding one empty child set when written as φ(). evaluate checks for
 * the EmptyExpression argument that the parser adds for an empty list; with no arguments it yields
 * null.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

// φ is the mark of perform EmptyExpression
public class EmptyExpression extends CompositeExpression {

    public Object evaluate(ContextManager cm) {
        if (this.parameter.size() > 0 &&
            this.parameter.get(0) instanceof EmptyExpression) {
            ServiceSet result = new ServiceSet("","");
            ServiceSet child = new ServiceSet("","");
            result.add(child);
            return result;
        }
        return null;
    }

    public String toString() {
        return "\u03C6" + "()";
    }

}
