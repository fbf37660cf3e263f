/*
 * Stand-in for the SODL engine of the XServices runtime (not served): runs a template script on a
 * WSDL document through the compiler (009), writing <wsdl directory>/<wsdl name>_templet.txt. The
 * compiler separates the pieces it writes by blanks: the template's XML is written without the
 * blanks next to its tags.
 */
package org.beltavex.sodl.engine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
			File templet = new File(wsdl.getAbsoluteFile().getParentFile(), name + "_templet.txt");
			Compiler.getInstance().compile(wsdlFile, script, templet.getPath());
			String xml = new String(Files.readAllBytes(templet.toPath()), "UTF-8");
			Files.write(templet.toPath(), xml.trim().replaceAll(">\\s+", ">").replaceAll("\\s+<", "<").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new EngineExecutionException("cannot run " + script + " on " + wsdlFile, e);
		}
	}
}
