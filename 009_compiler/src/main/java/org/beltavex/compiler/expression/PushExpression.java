package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Appends the first child of the second set to the first child of the first set. Each of the two
 * arguments may be a ServiceSet or a key into the ContextManager.
 */
public class PushExpression extends CompositeExpression {
	/**
	 * Handle push expression.It has two parameters,the first is ServiceSet or can
	 * be translated into a ServiceSet,and the second is ServiceSet <br>
	 * For example:<br>
	 * push(xx,xx\xx\xx1:value)<br>
	 * namespace::push(xx,xx\xx\xx1:value)
	 * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
	 */
	public Object evaluate(ContextManager cm) {
       /**
        *  currently,push function only can push ServiceSet.
        */
	   if(this.parameter.size()==2){
			// A result that is not a ServiceSet is used as a context key and cast to ServiceSet.
			Object value=((IExpression)this.parameter.get(0)).evaluate(cm);
			ServiceSet set=null;
			if(value instanceof ServiceSet){
				set=(ServiceSet)value;
			}else{
				set=(ServiceSet)cm.get(value);
			}
			if(set!=null){
				Object child=((IExpression)this.parameter.get(1)).evaluate(cm);
                ServiceSet childValue=null;
				if(child instanceof ServiceSet){
					childValue=(ServiceSet)child;
				}else{
					childValue=(ServiceSet)cm.get(child);
				}
				if(childValue!=null){
					// Changes the first set in place and returns it. A wrong parameter count or an
					// unresolved set gives null.
					set.getChildSet(0).add(childValue.getChildSet(0));
					return set;
				}
			}
	    }
		return null;
	}
}
