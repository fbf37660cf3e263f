/*
 * Base for the marker expressions. The parser appends each parsed argument to parameter through
 * add, in source order, and subclasses evaluate the arguments by position.
 */
package org.beltavex.compiler.expression;

import java.util.ArrayList;

public abstract class CompositeExpression implements IExpression {
    protected ArrayList parameter = new ArrayList();

    public CompositeExpression() {
    }

    public void add(IExpression expr) {
        this.parameter.add(expr);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parameter.size(); i++) {
            sb.append("\"" + parameter.get(i).toString() + "\"");
            if (i != parameter.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }
}
