/*
 * Runs the first child of a switch element whose "case" matches the value named by the element's
 * "choice" attribute, and passes the context and output stream on to that child's handler. The
 * choice text is first looked up in the context. If no entry is found, the text is parsed and
 * evaluated as an expression. When no case fires, each child marked default="true" runs instead,
 * in child order.
 */
package org.beltavex.compiler.handler;

import java.io.OutputStream;
import java.util.ArrayList;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.ExpressionParseException;
import org.beltavex.compiler.expression.IExpression;

public class SwitchHandler extends Handler{

	@Override
	protected void handle(ServiceSet element, ContextManager cm, OutputStream os) {
		
		String choice = element.selector(element.getElementName(), "choice");
		Object obj = cm.get(choice);
		
		if(obj == null)
		{
			try {
				IExpression expr = ExpressionFactory.create(choice);
				obj = expr.evaluate(cm);
			} catch (ExpressionParseException ex) {
			}
		}
		
		// a case of "\u03c6" matches an empty value, "!\u03c6" a non-empty one
		boolean handled = false;
		// Each successful dispatch is followed by a break, so at most one case child runs: the
		// earliest matching one in child order.
		for(int i = 0; i < element.getChildSetSize(); i++)
		{
			ServiceSet child = element.getChildSet(i);
			String result = child.selector(child.getElementName(), "case");
			
			// Children without a case attribute, such as default-only children, are skipped in
			// this loop.
			if(result == null) continue;
			
			if(obj != null)
			{
				// A ServiceSet counts as empty when it has no child sets. An ArrayList, below,
				// counts as empty when its size is zero.
				if(obj instanceof ServiceSet)
				{
					if(result.equals("!\u03c6"))
					{	if(((ServiceSet)obj).getChildSetSize() > 0)
						{
							Handler handler = HandlerFactory.getHandler(child.getElementName());
							handler.process(child, cm, os);
							handled = true;
							break;
						}
	
					}	
					else if(result.equals("\u03c6"))
					{	
						if(((ServiceSet)obj).getChildSetSize() == 0)
						{
							Handler handler = HandlerFactory.getHandler(child.getElementName());
							handler.process(child, cm, os);
							handled = true;
							break;
						}
					}
				}
				else if(obj instanceof String)
				{
					if((result.equals("!\u03c6") && !obj.toString().trim().equals("")) ||  result.equals((String)obj))
					{	
						Handler handler = HandlerFactory.getHandler(child.getElementName());
						handler.process(child, cm, os);
						handled = true;
						break;
					}
					else if(result.equals("\u03c6") ) 
					{
						if (obj.toString().trim().equals(""))
						{
							Handler handler = HandlerFactory.getHandler(child.getElementName());
							handler.process(child, cm, os);
							handled = true;
							break;
						}
					}
				}
				else if(obj instanceof ArrayList)
				{
					if(result.equals("!\u03c6"))
					{	if(((ArrayList)obj).size() > 0)
						{
							Handler handler = HandlerFactory.getHandler(child.getElementName());
							handler.process(child, cm, os);
							handled = true;
							break;
						}

					}	
					else if(result.equals("\u03c6") )
					{	
						if(((ArrayList)obj).size() == 0)
						{
							Handler handler = HandlerFactory.getHandler(child.getElementName());
							handler.process(child, cm, os);
							handled = true;
							break;
						}
					}
				}
			}
			else
			{
				if(obj == null && result.equals("\u03c6"))
				{
					Handler handler = HandlerFactory.getHandler(child.getElementName());
					handler.process(child, cm, os);
					handled = true;
					break;
				}
			}
		}
		
		
		// Values of any other type match no case and end up here. This loop has no break, so
		// several default children can all run. A value such as " TRUE " qualifies because it is
		// trimmed and compared ignoring case.
		if(!handled)	
		{
			for(int i = 0; i < element.getChildSetSize(); i++)
			{
				ServiceSet child = element.getChildSet(i);
				String result = child.selector(child.getElementName(), "default");
	
				if(result == null)
					continue;
				
				if(result.trim().equalsIgnoreCase("true"))
				{
					Handler handler = HandlerFactory.getHandler(child.getElementName());
					handler.process(child, cm, os);
				}
			}
			
		}
	}
}
