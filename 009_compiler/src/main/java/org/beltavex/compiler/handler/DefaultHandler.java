package org.beltavex.compiler.handler;

import java.io.IOException;
import java.io.OutputStream;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

/**
 * DefaultHandler handle special tags,such e.g.expression,
 * subject's elementvalue.
 * 
 */
public class DefaultHandler extends Handler {
	/**
	 * the BNF definitions
	 */
	private ServiceSet bnf = null;

	/**
	 * Set BNF definitions
	 * 
	 * @param bnf
	 *            the BNF definitions,it is ServiceSet style
	 */
	public void setBNF(ServiceSet bnf) {
		this.bnf = bnf;
	}

	/**
	 * Get BNF definitions
	 * 
	 * @return BNF definitions, ServiceSet style
	 */
	public ServiceSet getBNF() {
		return bnf;
	}

	/**
	 * @see org.beltavex.compiler.handler.Handler#handle(ServiceSet, ContextManager,
	 *      OutputStream)
	 */
	protected void handle(ServiceSet element, ContextManager cm,
			OutputStream os) {
		// Children are dispatched by trimmed element name. An unregistered name falls back to the
		// default handler.
		if (element.getChildSetSize() > 0) {
			for (int i = 0; i < element.getChildSetSize(); i++) {
				Handler handler = HandlerFactory.getHandler(element
						.getChildSet(i).getElementName().trim());
				handler.process(element.getChildSet(i), cm, os);
			}
		} else {
			// Leaves with text are written out. Leaves with an empty value dereference bnf, so
			// setBNF must have been called first.
			if (element.getElementValue().equals("")) {
				// an empty element is expanded through its BNF definition
				ServiceSet temp = bnf.filter("definition\\"
						+ element.getElementName());
				if (temp != null && temp.getChildSetSize() > 0) {
					for (int i = 0; i < temp.getChildSetSize(); i++) {
						ServiceSet tmp = temp.getChildSet(i);
						// Skipping the element itself keeps a definition that contains this same
						// node from processing it again.
						if (element != tmp) {
							Handler handler = HandlerFactory.getHandler(tmp
									.getElementName().trim());
							handler.process(tmp, cm, os);
						}
					}
				}
			} else {
				try {
					// Bytes use the platform default charset and each token is followed by one
					// space. A write failure is only printed.
					os.write(element.getElementValue().getBytes());
					os.write(Handler.space);
				} catch (IOException ex) {
					System.out.println("Writer error:"
							+ element.getElementValue());
				}
			}
		}
	}
}
