/*
 * Converts a SAWSDL file to template text. It runs the SODL engine with the conversion template
 * path from ConfigFileProvider, then reads and deletes the <base>_templet.txt file in the WSDL's
 * directory.
 */
package org.zenvaro.cse.act.service.publish;

import java.io.File;

import org.beltavex.sodl.engine.SODLEngine;
import org.beltavex.sodl.exception.EngineExecutionException;
import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class WSDLConvertion {
	public String converse(String filepath){
		String spt=null;
		String url =new String() ;
		// The path must contain File.separator; otherwise lastIndexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		url=filepath.substring(0,filepath.lastIndexOf(File.separator));
		ConfigFileProvider cfp=new ConfigFileProvider();
		String sodl=cfp.getSAWSDL2SPT();
		WSDLConvertion convertion=new WSDLConvertion();
		String wsdlFile = filepath;
		convertion.createTemplet(wsdlFile, sodl);//产生模板文件
		String fname=filepath.substring(filepath.lastIndexOf(File.separator)+1);
		// Example: ".../sawsdl/BookPrice.wsdl" gives "BookPrice_templet.txt" in the same folder. A
		// file name without a dot makes substring throw.
		fname=fname.substring(0,fname.lastIndexOf("."))+"_templet.txt";
		FileOperator fop=new FileOperator();
		spt=fop.fileReader(url+File.separator+fname);
		File file = new File(url+File.separator+fname);
		// The template file is removed once its text has been read, so only the returned string
		// keeps it.
		file.delete();
		return spt;
	}
	
	public static void main(String[] args) {
		WSDLConvertion a=new WSDLConvertion();
		// Uses the first argument as the WSDL path, or a test collection path when none is given.
		System.out.println(a.converse(args.length > 0 ? args[0] : "testcollections/OWLS-TC4_PDDL/htdocs/sawsdl/BookPrice.wsdl"));
	}
	
	//createTemplet(WSDL的路径,转换模板)
	public void createTemplet(String wsdlFile, String sodl) {		
		//使用SODLEngine进行解析
		SODLEngine sodlEngine = new SODLEngine();
		try {
			// An engine failure is only printed; converse then still tries to read the template
			// file.
			sodlEngine.execute(wsdlFile, sodl);
		} catch (EngineExecutionException e) {
			e.printStackTrace();
		}
	}

}
