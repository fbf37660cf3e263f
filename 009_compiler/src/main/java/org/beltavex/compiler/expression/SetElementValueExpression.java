/*
 * Sets one element value on every node that matches a path under the first child of a ServiceSet,
 * then returns that set. Exactly three parameters are needed: the set or its context key, the path
 * string, and the new value.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Set element value expression.<br>
 * For example:<br>
 *      network:setElementValue(network\c::p\,xx,"value")<br>
 *      or network:setElementValue(c::p,value)
 */
public class SetElementValueExpression extends CompositeExpression {
    /**
     * Evaluate the expression.
     * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
     */
	public Object evaluate(ContextManager cm){
		if(this.parameter.size()!=3)	return null;
		Object obj=((IExpression)this.parameter.get(0)).evaluate(cm);
		ServiceSet set=null;
		if(obj instanceof ServiceSet){
		     set=(ServiceSet)obj;
		}else{
		     set=(ServiceSet)cm.get(obj);
		}
		if(set!=null){
		     String path=(String)((IExpression)this.parameter.get(1)).evaluate(cm);
		     String elementValue=(String)((IExpression)this.parameter.get(2)).evaluate(cm);
		     // Each child of the filtered result is updated; if nothing matches, the loop does
		     // nothing and set is still returned.
		     ServiceSet ss=set.getChildSet(0).filter(path);
		     for(int i=0;i<ss.getChildSetSize();i++){
		     		ss.getChildSet(i).setElementValue(elementValue);
		     }
		     return set;
		}
		return null;
	}
}
