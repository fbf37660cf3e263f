package org.beltavex.compiler.handler;

import java.io.IOException;
import java.io.OutputStream;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

public class THandler extends DefaultHandler{

	@Override
	protected void handle(ServiceSet element, ContextManager cm,
			OutputStream os) {
				
		String value = element.getElementValue();
		StringBuffer sb = new StringBuffer(value);
		
		for(int i = 0; i < sb.length(); i++)
		{
			if(sb.charAt(i) == '\u03B1')
			{	
				sb.setCharAt(i, '<');
			}
			else if(sb.charAt(i) == '\u03B2')
			{	
				sb.setCharAt(i, '>');
				// The loop bound rereads the grown length. The inserted '\r' is visited on the
				// next pass and left alone.
				sb.insert(i+1, '\r');
			}
		}
		try {
			os.write(sb.toString().getBytes());
			os.write((byte)' ');
		} catch (IOException ex) {
				System.out.println("func:" + "can not write message to file.");
		}
	}
}
