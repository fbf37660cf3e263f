/*
 * Converts SAWSDL text to template XML. The text is saved to a uniquely named .wsdl file in a
 * sawsdl subfolder of the configured temp directory, and that path is passed to
 * XMLHandler.saAbstract. Errors are printed and yield an empty string, and the file is removed
 * afterwards.
 */
package org.zenvaro.cse.act.service.publish;

import java.io.File;
import java.util.UUID;

import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class Sawsdl2Spt {

	public String converse(String sawsdl) {
		String spt_str="";
		XMLHandler hh=new XMLHandler();
		//将url传给取值类
		//得到params中相应元素的值，全部设置给spt
		String url=getSawsdlUrl(sawsdl);
		System.out.println(url);
		try{
			spt_str=hh.saAbstract(url);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The file is deleted first, then the folder; File.delete removes a directory only
			// when it is empty, so the folder stays while other files remain.
			File file = new File(url);
			file.delete();
			file = new File(url).getParentFile();
			file.delete();
		}
		System.out.println(spt_str);
		return spt_str;
	}
	private String getSawsdlUrl(String fcontent){
		String temp="";
		// The path is the configured string plus "sawsdl", with no separator added.
		File dir=new File(new ConfigFileProvider().getowlsTemp() + "sawsdl");  //the temporary folder of the settings
		// mkdir creates only the last level, and its result is not checked. Both branches write
		// the same way, and the UUID name keeps separate calls from overwriting each other's file.
		if(!dir.isDirectory() || !dir.exists()){
			 dir.mkdir();
			 //新建文件,写入内容
			 FileOperator fop=new FileOperator();
			 temp=dir+File.separator+"temp_sawsdl_"+UUID.randomUUID()+".wsdl";
			 fop.FileSaver(fcontent, temp);
			}else{ //已存在,直接写入
			 FileOperator fop=new FileOperator();
			 temp=dir+File.separator+"temp_sawsdl_"+UUID.randomUUID()+".wsdl";
			 fop.FileSaver(fcontent, temp);
			}
		return temp;
	}
}
