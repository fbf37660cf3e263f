/*
 * Compiles the target named by an element's input child, passing the current context frame to the
 * compiler.
 */
package org.beltavex.compiler.handler;

import java.io.OutputStream;
import java.util.Map;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * Invokehandler invoke a primitive.
 *
 */
public class InvokerHanlder extends Handler {
    /**
     * @see org.beltavex.compiler.handler.Handler#handle(ServiceSet, ContextManager,
	 *      OutputStream)
     */
	protected void handle(ServiceSet element, ContextManager cm,
			OutputStream os) {
		Map context = cm.top();
		// input is removed from the frame before that frame is handed on to compile.
		context.remove("input");
		String input = element.selector(".\\", "input");
		Object obj = cm.get(input);
		// A ServiceSet context value is compiled as a tree. With no context value, the input
		// string itself is compiled. Any other value compiles nothing.
		if(obj!=null){
			if(obj instanceof ServiceSet)
			    org.beltavex.compiler.Compiler.getInstance().compile((ServiceSet)obj, context,os);
		}else
            org.beltavex.compiler.Compiler.getInstance().compile(input, context, os);
	}
}
