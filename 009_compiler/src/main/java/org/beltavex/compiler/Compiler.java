package org.beltavex.compiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.beltavex.compiler.handler.DefaultHandler;
import org.beltavex.compiler.handler.Handler;
import org.beltavex.compiler.handler.HandlerFactory;
import org.beltavex.compiler.ui.CodeFormatter;

/**
 * Turns a BNF ServiceSet plus a WSDL context into Java source. getInstance creates the single
 * instance lazily on the first call.
 */
public class Compiler { 	
	private static Compiler instance = null;
	
	private Compiler() { }
	
	// WSDL file and BNF are file names
	// bnf and wsdl, should be strings, file names
	public void compile(String wsdl, String bnf, String javaFile)
     	throws FileNotFoundException { 
		try {
			SAXServiceSetParser parser = new SAXServiceSetParser();
			ServiceSet wsdlSS = parser.parse(new FileInputStream(wsdl)); 
			ServiceSet bnfSS = parser.parse(new FileInputStream(bnf)); 
			
			// use temporary java file since we want to format the file.	
			File tempFile = File.createTempFile((new File(javaFile)).getName(), ".tmp");
			
			// The temp file's name starts with the target file's name. The formatter then writes
			// the formatted result into javaFile.
			compile(wsdlSS, bnfSS, new FileOutputStream(tempFile));
			
			// format the file
  			CodeFormatter.format(new FileInputStream(tempFile), new FileOutputStream((new File(javaFile)).getPath()));
  			
  		} catch (FileNotFoundException ex) { 
  			// Callers get a new FileNotFoundException that does not carry the failing path. Other
  			// IO failures become unchecked.
  			System.out.println("File Not Found Error."); 
  			throw new FileNotFoundException();
  		} catch (IOException e) {
  			System.out.println("File IO Error."); 
  			throw new RuntimeException("File IO Error.", e);
  		}	
	}
	
	// WSDL and BNF are both ServiceSets
	public void compile(ServiceSet wsdl, ServiceSet bnf, OutputStream out) {
		ContextManager contextManager = new ContextManager();
		// wrap the wsdl in an unnamed root set
		ServiceSet root = new ServiceSet("", "");
		root.add(wsdl);
		
		// Handlers look up the wrapped WSDL under key "S". Because the root is unnamed, filter
		// paths into it start with "." or "*".
		Map map = new HashMap();
		map.put("S", root);
		contextManager.register(map);
		
		// the default handler needs to know the BNF being compiled
		Handler defaultHandler = HandlerFactory.getHandler(null);
			
		if(defaultHandler instanceof DefaultHandler) {
			((DefaultHandler)defaultHandler).setBNF(bnf);
		}
		
		// get the handler for the BNF root element
		Handler handler = HandlerFactory.getHandler(bnf.getElementName().trim());	
		handler.clearBuffer();
		handler.process(bnf, contextManager, out);

		contextManager.unregister();
	}	
	
	// WSDL file is context Map and BNF is file name
	public void compile(String bnf, Map context, OutputStream out) {
		try {
			SAXServiceSetParser parser = new SAXServiceSetParser();
			ServiceSet bnfSS = parser.parse(new FileInputStream(bnf)); 
			
			compile(bnfSS, context, out);	
		} catch (FileNotFoundException ex) { 
  			System.out.println("File Not Found Error."); 
  			// A missing BNF becomes an IllegalArgumentException naming the path, so this overload
  			// declares no checked exception.
  			throw new IllegalArgumentException("File Not Found Error: " + bnf, ex);
  		}
	}	
	
	// WSDL file is Context Map and BNF is ServiceSet
	public void compile(ServiceSet bnf, Map context, OutputStream out) {
		ContextManager contextManager = new ContextManager();
		contextManager.register(context);
		
		ServiceSet oldBNF = null;
		// the default handler needs to know the BNF being compiled; the previous one is restored afterwards
		Handler defaultHandler = HandlerFactory.getHandler(null);
			
		if(defaultHandler instanceof DefaultHandler) {
			oldBNF = ((DefaultHandler)defaultHandler).getBNF();
			((DefaultHandler)defaultHandler).setBNF(bnf);
		}
			
		// Restoring in finally brings back the previous BNF even when process throws. unregister
		// runs only when process returns normally.
		try {		
			// get the handler for the BNF root element
			Handler handler = HandlerFactory.getHandler(bnf.getElementName().trim());	
			handler.clearBuffer();
			handler.process(bnf, contextManager, out);
	
			contextManager.unregister();
		}
		finally {
			((DefaultHandler)defaultHandler).setBNF(oldBNF);
		}
	}
	
	// singleton method
	public static Compiler getInstance() {
		if(instance == null) {
			instance = new Compiler();
		}	
		
		return instance;
	}
}
