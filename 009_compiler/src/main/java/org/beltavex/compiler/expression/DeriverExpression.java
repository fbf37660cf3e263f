package org.beltavex.compiler.expression;

import org.beltavex.compiler.Attribute;
import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

// ψ is the mark of perform DeriverExpression
public class DeriverExpression extends CompositeExpression {

    // two or three parameters, the first one is the ServiceSet.
    // with two parameters, the second one is the element name
    // given to every child set.
    // with three parameters, the second one is the name and the third
    // one the value: the value is added as an attribute to every child set,
    // or, if the value is a ServiceSet, its child sets are added to every
    // set filtered by the name.
    public Object evaluate(ContextManager cm) {
        if (parameter.size() < 2 || parameter.size() > 3) {
            return null;
        }
        Object value = ((IExpression) parameter.get(0)).evaluate(cm);
        ServiceSet set = null;
        if (value instanceof ServiceSet) {
            set = (ServiceSet) value;
        }
        else {
            // A non-ServiceSet first argument is taken as a context key.
            set = (ServiceSet) cm.get(value);
        }
        if (set == null) {
            return null;
        }
        // The remaining arguments are evaluated once, before any child is touched.
        Object[] param = new Object[this.parameter.size() - 1];
        for (int i = 1; i < this.parameter.size(); i++) {
            param[i - 1] = ( (IExpression) this.parameter.get(i)).evaluate(cm);
        }

        switch (this.parameter.size()) {
            case 2: {
                for (int i = 0; i < set.getChildSetSize(); i++) {
                    // With two parameters, every direct child set is renamed in place.
                    set.getChildSet(i).setElementName(param[0].toString());
                }
                break;
            }
            case 3: {
                Object obj = null;
                if(param[1] instanceof String) {
                    // A String value is first tried as a context key. If that finds nothing, the
                    // string itself becomes the attribute value below.
                    obj = cm.get(param[1]);
                }else {
                    obj = param[1];
                }
                ServiceSet target=null;
                if(obj!=null&&obj instanceof ServiceSet) {
                    ServiceSet result=null;
                    // Only the first child is filtered by the name; every set it yields receives
                    // all child sets of the resolved ServiceSet.
                    result=set.getChildSet(0).filter(param[0].toString());
                    if(result!=null) {
                        for(int j=0;j<result.getChildSetSize();j++) {
                            target=result.getChildSet(j);
                            ServiceSet childSet=(ServiceSet)obj;
                            if(target!=null) {
                                for(int k=0;k<childSet.getChildSetSize();k++) {
                                    target.add(childSet.getChildSet(k));
                                }
                            }
                        }
                    }
                    break;
                }
                String v=obj==null?param[1].toString():obj.toString();
                // One Attribute object is built and passed to add for every child set.
                Attribute attr = new Attribute(param[0].toString(), v);
                for (int i = 0; i < set.getChildSetSize(); i++) {
                    target = set.getChildSet(i);
                    if (target != null) {
                        target.add(attr);
                    }
                }
                break;
            }
            default:
                System.out.println("Incorrect number of parameters");
        }
        // The input set is returned after being changed in place.
        return set;
    }

    public String toString() {
        char ch = ExpressionFactory.getChar(DeriverExpression.class);
        return ch + "(" + super.toString() + ")";
    }

}
