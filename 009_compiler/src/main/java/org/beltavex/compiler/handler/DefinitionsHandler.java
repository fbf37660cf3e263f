package org.beltavex.compiler.handler;

import java.io.OutputStream;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * DefinitionsHandler handle a special tag:"definitions"
 * 
 */
public class DefinitionsHandler extends Handler {
	/**
	 * Only the first child of the definition is handled.
	 * @see org.beltavex.compiler.handler.Handler#handle(ServiceSet, ContextManager, OutputStream)
	 */
	protected void handle(ServiceSet element, ContextManager cm,OutputStream os) {
				Handler handler=null;
				// An element without children produces no output and pushes nothing beyond the
				// frame made by process.
				if(element.getChildSetSize()>0) {
					handler = HandlerFactory.getHandler(element.getChildSet(0).getElementName().trim());
				if(handler!=null)
				    handler.process(element.getChildSet(0), cm, os);	     
				}
	}
}
