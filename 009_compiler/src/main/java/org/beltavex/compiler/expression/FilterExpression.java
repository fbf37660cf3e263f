/*
 * Collects, from every child of one ServiceSet, the child sets returned by that child's filter
 * method. The first argument is evaluated and used as the set itself or, if it is not a
 * ServiceSet, as a key looked up in the ContextManager. The one to three further arguments are
 * evaluated, cast to String and passed unchanged to each filter call.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

// λ is the mark of perform FilterExpression
public class FilterExpression extends CompositeExpression {
    public FilterExpression() {
    }

    /**
     * the first parameter is a ServiceSet, the other parameters are passed in sequence
     * to filter() of each of its child sets
     */
    public Object evaluate(ContextManager cm) {
        if (this.parameter.size() < 2 || this.parameter.size() > 4) {
            return null;
        }
        Object value = ( (IExpression) this.parameter.get(0)).evaluate(cm);
        ServiceSet set = null;
        if (value instanceof ServiceSet) {
            set = (ServiceSet) value;
        }
        else {
            set = (ServiceSet) cm.get(value);
        }
        if (set == null) {
            return null;
        }
        ServiceSet result = new ServiceSet("","");
        ServiceSet tmp = null;
        String[] param = new String[this.parameter.size() - 1];
        for (int i = 1; i < this.parameter.size(); i++) {
            // A non-String argument value fails this cast with ClassCastException.
            param[i - 1] = (String) ( (IExpression) this.parameter.get(i)).evaluate(cm);
        }
        for (int i = 0; i < set.getChildSetSize(); i++) {
            tmp = set.getChildSet(i);
            ServiceSet c = null;
            switch (this.parameter.size()) {
                case 2:
                    c = tmp.filter(param[0]);
                    break;
                case 3:
                    c = tmp.filter(param[0], param[1]);
                    break;
                case 4:
                    c = tmp.filter(param[0], param[1], param[2]);
                    break;
                default:
                    System.out.println(
                        "Filter do not have method with four parameter");
            }
            // The filter result's own children, not the result itself, are added, so results from
            // all children are flattened into one set. A null result adds nothing, and an empty
            // source set yields an empty set.
            if (c != null) {
                for (int j = 0; j < c.getChildSetSize(); j++) {
                    result.add(c.getChildSet(j));
                }
            }
        }
        return result;
    }

    public String toString() {
        char ch = ExpressionFactory.getChar(FilterExpression.class);
        return ch + "(" + super.toString() + ")";
    }
}
