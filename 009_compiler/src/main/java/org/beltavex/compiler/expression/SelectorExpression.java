/*
 * Returns the first String that a selector query finds among the children of a ServiceSet. The
 * first parameter gives the set directly or as a context key. With three parameters the second and
 * third are passed as two strings to each child's selector; with two parameters only the second is
 * passed. Children are tried in index order and the first non-null answer wins, while an empty
 * set, no match, a null set or any other parameter count gives null.
 */
package org.beltavex.compiler.expression;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Selector Expression.<br>
 * For example:<br>
 *    network:selector(network\C\p\,linktye,value)<br> 
 *    network:selector(linktype,value)<br>.
 */
public class SelectorExpression extends CompositeExpression {
    /**
     * Evaluate the expression.
     * @see org.beltavex.compiler.expression.IExpression#evaluate(ContextManager)
     */
	public Object evaluate(ContextManager cm) {
		if(this.parameter.size()==3){
			   Object value=((IExpression)this.parameter.get(0)).evaluate(cm);
			   ServiceSet set=null;
			   if(value instanceof ServiceSet){
				   set=(ServiceSet)value;
			   }else{
			       set=(ServiceSet)cm.get(value);
			   }
			   String[] args=new String[2];
			   // The selector arguments are evaluated before set is checked, so a non-String value
			   // throws ClassCastException even when set is null.
			   args[0]=(String)((IExpression)this.parameter.get(1)).evaluate(cm);
			   args[1]=(String)((IExpression)this.parameter.get(2)).evaluate(cm);
			   if(set!=null){
				   // For example, with children c0 and c1, if c0 answers null and c1 answers "x",
				   // the result is "x" and later children are not asked.
				   for(int i=0;i<set.getChildSetSize();i++){
					   ServiceSet tmp=set.getChildSet(i);
					   String result=tmp.selector(args[0],args[1]);
					   if(result!=null)
					       return result;
				   }
				   return null;
			   }
		}else if(this.parameter.size()==2){
			Object value=((IExpression)this.parameter.get(0)).evaluate(cm);
			ServiceSet set=null;
			if(value instanceof ServiceSet){
				  set=(ServiceSet)value;
			 }else{
			       set=(ServiceSet)cm.get(value);
			 }
			String args=(String)((IExpression)this.parameter.get(1)).evaluate(cm);
			if(set!=null){
				for(int i=0;i<set.getChildSetSize();i++){
					 ServiceSet tmp=set.getChildSet(i);
					   String result=tmp.selector(args);
					   if(result!=null)
					       return result;
				}
				return null;
			}
		}
		return null;
	}
	/** (non-Javadoc)
	 * @see org.beltavex.compiler.expression.CompositeExpression#toString()
	 */
	public String toString(){
		// Renders as the character registered for HeadExpression, followed by the parameters in
		// parentheses.
		char ch=ExpressionFactory.getChar(HeadExpression.class);
		return new StringBuilder().append(ch).append("(").append(super.toString()).append(")").toString();
	}
}
