package org.beltavex.compiler.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

// δ is the mark of perform HeadExpression
public class HeadExpression extends CompositeExpression {

    // only one parameter.
    // the parameter can be the list of serviceSet,
    // or a serviceSet.
    // if this parameter is a list of serviceSet,
    // this expression will return the first serviceSet in this list.
    // if this parameter a a serviceSet
    // this expression will return the first Element of the first group
    // of child elements.
    // if this parameter is a key value of serviceSet or
    // key value of list of serviceSst,
    // the result is the same as above.
    public Object evaluate(ContextManager cm) {
        if (this.parameter.size() == 1) {
            Object arg = ( (IExpression) this.parameter.get(0)).evaluate(cm);
            // The evaluated argument is always looked up in the context first. The direct
            // ServiceSet or List cases apply only when that lookup finds nothing.
            Object obj = cm.get(arg);
            if(obj!=null&&obj instanceof ServiceSet) {
                ServiceSet set = (ServiceSet) obj;
                if (set != null) {
                    HashMap map = (HashMap) cm.top();
                         try {
                            // A clone is stored in the top context map under the parameter's
                            // toString() text, not the evaluated key. A failed clone is only
                            // printed.
                            ServiceSet cloned=(ServiceSet)set.clone();
                            map.put(this.parameter.get(0).toString(), cloned);
                        }catch (CloneNotSupportedException ex) {
                            System.out.println("ServiceSet do not support clone.");
                        }
                    if (set.getChildSetSize() > 0) {
                        ServiceSet result = new ServiceSet("", "");
                        // The result is a new set wrapping only the first child; an empty set
                        // gives null.
                        result.add(set.getChildSet(0));
                        return result;
                    }
                }
            }else if(obj!=null&&obj instanceof ArrayList) {
                ArrayList array=(ArrayList)obj;
                if(array!=null){
                    HashMap map = (HashMap) cm.top();
                    // ArrayList.clone is shallow: the stored list is new but holds the same
                    // elements.
                    ArrayList cloned=(ArrayList)array.clone();
                    map.put(this.parameter.get(0).toString(),cloned);
                    if(array.size()>0) {
                        return array.get(0);
                    }
                }
            }else {
                if(obj==null) {
                    if(arg instanceof ServiceSet) {
                        return ((ServiceSet)arg).car();
                    }else if(arg instanceof List) {
                    	return ((List)arg).get(0);
                    }
                }
            }
        }
        return null;
    }

    public String toString() {
        char ch = ExpressionFactory.getChar(HeadExpression.class);
        return ch + "(" + super.toString() + ")";
    }
}
