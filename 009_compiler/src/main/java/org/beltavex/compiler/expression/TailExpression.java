/*
 * Returns the "tail" of a collection held in the context: the one argument's value is a key looked
 * up in the context manager, and a ServiceSet with child sets or a non-empty ArrayList comes back
 * as a clone without its first element.
 */
package org.beltavex.compiler.expression;

import java.util.ArrayList;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * tail expression.
 *
 */
public class TailExpression extends CompositeExpression {
    /**
     * evaluate the expression.
     */
	public Object evaluate(ContextManager cm) {
        if(this.parameter.size()!=1) return null;
        ServiceSet set=null;
        // The argument's result is used as a lookup key, not as the collection itself.
        Object obj=cm.get(((IExpression)this.parameter.get(0)).evaluate(cm));
        if(obj!=null&&obj instanceof ServiceSet){
        	set=(ServiceSet)obj;
		    if(set!=null&&set.getChildSetSize()>0){
			    try {
				    set=(ServiceSet)set.clone();
			    }catch (CloneNotSupportedException ex) {
				    System.out.println("ServiceSet do not support clone.");
				    return null;
			    }
			    // Removal is done on the clone rather than on the object returned by cm.
			    set.removeChildSet(0);
			    return set;
		    }
        }else if(obj!=null&&obj instanceof ArrayList){
        	// ArrayList.clone is a shallow copy, so the list stored in the context keeps its first
        	// element.
        	ArrayList arrray=(ArrayList)((ArrayList)obj).clone();
        	if(arrray!=null&&arrray.size()>0){
        		arrray.remove(0);
        		return arrray;
        	}
        }
		// Reached for null, empty or unsupported values.
		return null;
	}
	

	public String toString(){
		char ch=ExpressionFactory.getChar(TailExpression.class);
		return new StringBuilder().append(ch).append("(").append(super.toString()).append(")").toString();
	}
}
