/*
 * Removes entries from the first child of a ServiceSet and returns null in every case, so it is
 * used only for its side effect. The first parameter yields the set, either directly or by a
 * context lookup. The remaining one or two parameters are evaluated in order, and their types
 * decide which remove call is made on that child.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Remove expression.<br>
 * For example:<br>
 *    network:remove(xx\xx1,"link1")<br>
 *    network:remove(xx\xx1,xx\\xx2)<br>
 *    network:remove(xx\\xx1,"link1","resource")<br>.
 *     
 */
public class RemoveExpression extends CompositeExpression {
    /**
     * Evaluate the expression.
     * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
     */
	public Object evaluate(ContextManager cm){
		// Only two or three parameters are accepted; any other count removes nothing.
		if(this.parameter.size()<2||this.parameter.size()>3)	return null;
		Object obj=((IExpression)this.parameter.get(0)).evaluate(cm);
		ServiceSet set=null;
		if(obj instanceof ServiceSet){
			set=(ServiceSet)obj;
		}else{
		    set=(ServiceSet)cm.get(obj);
		}
        if(set!=null){
        	// param holds the values of parameters 1 onward, so with three parameters param[0] and
        	// param[1] are the second and third.
        	Object[] param=new Object[this.parameter.size()-1];
        	for(int i=1;i<parameter.size();i++){
        		IExpression param1=(IExpression)this.parameter.get(i);
        		Object value1=param1.evaluate(cm);
        		param[i-1]=value1;
        	}
        	// With two parameters, a String removes by name under the relative path, a ServiceSet
        	// removes its own first child, and any other type does nothing.
        	switch(parameter.size()){
              case 2:
                  if(param[0] instanceof String){
                 	set.getChildSet(0).remove(".\\",(String)param[0]);
                  }else if(param[0] instanceof ServiceSet){
                  	set.getChildSet(0).remove(((ServiceSet)param[0]).getChildSet(0));
                  }
                  break;
              case 3:
                  if(param[0] instanceof String&&param[1] instanceof String)
                  	set.getChildSet(0).remove(".\\",(String)param[0],(String)param[1]);
                  break;
        	}
        }
		return null;
	}
}
