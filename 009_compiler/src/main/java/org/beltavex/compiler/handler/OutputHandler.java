/*
 * Writes an output element's content to the stream, with each written piece followed by a space.
 * When the element has children, func children are evaluated and their result is written, and
 * other children go to their registered handler. Without children, the trimmed text is looked up
 * in the context. A hit is written as XML for a ServiceSet or through toString otherwise, and a
 * miss writes the text itself after character substitution.
 */
package org.beltavex.compiler.handler;

import java.io.IOException;
import java.io.OutputStream;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;
import org.beltavex.compiler.expression.ExpressionFactory;
import org.beltavex.compiler.expression.IExpression;

/**
 * OutputHandler handle a special tag:"output":
 * 
 *
 */
public class OutputHandler extends DefaultHandler {
    /** (non-Javadoc)
     * @see org.beltavex.compiler.handler.DefaultHandler#handle(ServiceSet, ContextManager, OutputStream)
     */
	protected void handle(ServiceSet element, ContextManager cm,OutputStream os) {
		if(element.getChildSetSize()!=0){
			/**
			 * func children are evaluated and written,other children are
			 * passed to their registered Handler.
			 */
			for(int i=0;i<element.getChildSetSize();i++){
				
				if(element.getChildSet(i).getElementName().equals("func")){
					String value = element.getChildSet(i).getElementValue().trim();
					try{
						IExpression expr=ExpressionFactory.create(value);
						Object obj=expr.evaluate(cm);
						// A null result writes nothing, not even the space; any exception is
						// printed and the loop continues with the next child.
						if(obj!=null){
							if(obj instanceof ServiceSet){
								os.write(((ServiceSet)obj).toXML().getBytes());
								os.write(Handler.space);
							}else{
								String str=obj.toString();
								os.write(str.getBytes());
								os.write(Handler.space);
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}else{
				    Handler handler = HandlerFactory.getHandler(element.getChildSet(i).getElementName().trim());
				    handler.process(element.getChildSet(i), cm, os);
				}
			}
			// Returning here means an element with children never reaches the text branch below.
			return;
		}
		
		
		
		
		String value=element.getElementValue();
		// The lookup uses the trimmed text, but a miss writes the untrimmed value.
		Object obj=cm.get(value.trim());
		if(obj==null){
			/**
			 * Not a context variable: output the text directly,
			 * replacing 'α' by '<' and 'β' by '>' followed by '\r'.
			 */
			StringBuffer sb = new StringBuffer(value);
			for ( int i = 0; i < sb.length(); i++ ) {
				if ( sb.charAt(i) == 'α' )
					sb.setCharAt(i, '<');
				else if( sb.charAt(i) == 'β' ){
					sb.setCharAt(i, '>');
					// The insert shifts the buffer, so the next pass sees the inserted '\r', which
					// matches neither case; for example "aβb" becomes "a>\rb".
					sb.insert(i+1, '\r');
				}
				    
			}
			try{
				// getBytes encodes with the platform default charset.
				os.write(sb.toString().getBytes());
				os.write(Handler.space);
			}catch(IOException ex){
				System.out.println("func:can not write message to file.");
			}
		}else{
			try{
				if(obj instanceof ServiceSet){
					os.write(((ServiceSet)obj).toXML().getBytes());
					os.write(Handler.space);
				}else{
					String str=obj.toString();
					os.write(str.getBytes());
					os.write(Handler.space);
				}
				
			}catch(IOException e){
				 e.printStackTrace();
			}
		}
	}
}
