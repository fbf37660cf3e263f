/*
 * Joins the values of all its arguments, in order, into one string.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;

// τ is the mark of perform ConcatExpression
public class ConcatExpression extends CompositeExpression {

    // could have many parameter, these parameters
    // should be 'string', and evaluate them.
    public Object evaluate(ContextManager cm) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.parameter.size(); i++) {
            Object value = ( (IExpression) parameter.get(i)).evaluate(cm);
            if (value != null) {
                // Each value is first used as a key in the ContextManager. A value found there
                // replaces it and must be a String; otherwise the value itself is appended. Null
                // values add nothing.
                String str = (String) cm.get(value);
                if (str != null) {
                    sb.append(str);
                }
                else if (value instanceof String) {
                    sb.append(value.toString());
                }
                else {
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }

    public String toString() {
        char ch = ExpressionFactory.getChar(ConcatExpression.class);
        return ch + "(" + super.toString() + ")";
    }

}
