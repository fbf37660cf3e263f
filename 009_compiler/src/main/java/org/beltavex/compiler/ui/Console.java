/*
 * Command-line entry that passes a WSDL path, a BNF path and an output Java path to
 * Compiler.getInstance().compile. It prints usage unless exactly three arguments are given.
 */
package org.beltavex.compiler.ui;

import java.io.FileNotFoundException;

public class Console {

	public static void main(String[] args) throws FileNotFoundException {
		
		if(args.length != 3)
		{
			System.out.println("Usage:");
			System.out.println("java.exe -jar wsdl2java.jar {wsdl file} {bnf file} {java file}");
		}
		else
		{
			org.beltavex.compiler.Compiler.getInstance().compile(args[0],args[1],args[2]);
		}
	}

}
