package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Get Value Expression from ServiceSet,the parameter is 
 * ServiceSet Object or can be translated into ServiceSet.
 *
 */
public class ValueExpression extends CompositeExpression {
	/**
	 * Evaluate the Expression.
	 */
	public Object evaluate(ContextManager cm) {
		// Parameters after the first are ignored.
		if(this.parameter.size()<1) return null;
		IExpression expr=(IExpression)this.parameter.get(0);
		Object obj=expr.evaluate(cm);
		Object set=null;
		if(obj instanceof ServiceSet){
			set=obj;
		}else{
			set=cm.get(obj);
		}
		if(set!=null){
			// A context value that is not a ServiceSet is returned as its toString. A ServiceSet
			// yields its first child's element value.
			if(!(set instanceof ServiceSet))
			    return set.toString();
			ServiceSet ss=(ServiceSet)set;
		    if(ss.getChildSetSize()>=1){
		    	return ss.getChildSet(0).getElementValue();
		    }
		}
		return null;
	}
}
