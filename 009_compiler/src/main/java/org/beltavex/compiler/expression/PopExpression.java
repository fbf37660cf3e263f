package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

// β is the mark of perform PopExpression
public class PopExpression extends CompositeExpression {

    // removes the last child of the first child set and returns it wrapped in a new ServiceSet
    public Object evaluate(ContextManager cm) {
        if (this.parameter.size() == 1) {
            Object value = ((IExpression) this.parameter.get(0)).evaluate(cm);
            ServiceSet set = null;
            if (value instanceof ServiceSet) {
                set = (ServiceSet) value;
            }
            else {
                set = (ServiceSet) cm.get(value);
            }
            // Null when the argument does not resolve, has no children, or its first child is
            // empty.
            if (set == null || set.getChildSetSize() <= 0) {
                return null;
            }
            else {
                ServiceSet s = set.getChildSet(0);
                if(s.getChildSetSize()>0) {
                    // The last child is read before removal, so the set is changed in place and
                    // the removed child is returned inside a new wrapper.
                    ServiceSet result=s.getChildSet(s.getChildSetSize()-1);
                    s.removeChildSet(s.getChildSetSize()-1);
                    ServiceSet wrapper=new ServiceSet();
                    wrapper.add(result);
                    return wrapper;
                }
            }
        }
        return null;
    }

}
