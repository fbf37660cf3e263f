package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Get the width of the ServiceSet,the parameter is ServiceSet Object or can 
 * be translated into ServiceSet.
 */
public class ServiceSetWidthExpression extends CompositeExpression {
    /**
     * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
     */
	public Object evaluate(ContextManager cm) {
		// Exactly one parameter is accepted, either a ServiceSet or a context key.
		if(this.parameter.size()!=1) return null;
		Object value=((IExpression)this.parameter.get(0)).evaluate(cm);
		ServiceSet set=null;
		if(value instanceof ServiceSet){
			set=(ServiceSet)value;
		}else{
		    set=(ServiceSet)cm.get(value);
		}
		if(set!=null){
			// Width means the leaf count. It is printed to standard output and also returned as an
			// Integer.
			System.out.println(set.getLeafCount());
			return new Integer(set.getLeafCount());
		}
		return null;
	}
}
