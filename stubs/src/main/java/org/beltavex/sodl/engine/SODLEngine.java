/*
 * Stand-in for the SODL engine of the XServices runtime (not served): runs a template script on a
 * WSDL document through the compiler (009), writing <wsdl directory>/<wsdl name>_templet.txt.
 */
package org.beltavex.sodl.engine;

import java.io.File;
import java.io.FileNotFoundException;

import org.beltavex.compiler.Compiler;
import org.beltavex.sodl.exception.EngineExecutionException;

public class SODLEngine {

	public void execute(String wsdlFile, String script) throws EngineExecutionException {
		File wsdl = new File(wsdlFile);
		String name = wsdl.getName();
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		try {
			Compiler.getInstance().compile(wsdlFile, script, new File(wsdl.getAbsoluteFile().getParentFile(), name + "_templet.txt").getPath());
		} catch (FileNotFoundException e) {
			throw new EngineExecutionException("cannot run " + script + " on " + wsdlFile, e);
		}
	}
}
