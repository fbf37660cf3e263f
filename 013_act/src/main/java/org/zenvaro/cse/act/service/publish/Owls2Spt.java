/*
 * Converts an OWL-S document string into the XML built by SPT. The text is written to a temporary
 * file and parsed with dom4j, and the root element is passed to XMLHandler.owlsAbstract; the SPT
 * held in hh.spt is then serialized and cleared.
 */
package org.zenvaro.cse.act.service.publish;

import java.io.File;
import java.util.Random;

import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.FileOperator;
import org.zenvaro.cse.act.toolkit.TansAct_Files;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Owls2Spt {
	public String converse (String owl) throws Exception{
		ConfigFileProvider cfp=new ConfigFileProvider();
		// The temp name appends the input length and a random int, which may be negative, to the
		// configured temp path, so calls running at the same time are unlikely to share a file.
		String filePathAndName=cfp.getowlsTemp()+owl.length()+new Random().nextInt();
		XMLHandler hh=new XMLHandler();
		SAXReader reader = new SAXReader();
		// These three features stop the parser from loading external entities or DTDs named inside
		// the submitted document.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		TansAct_Files tempfile = new TansAct_Files();
		tempfile.newFile(filePathAndName, owl);
		String dir=filePathAndName;
		try{
		Document document = reader.read(new File(dir));
		// 获取根节点元素对象
		Element root = document.getRootElement();
		hh.owlsAbstract(root);
		}catch (DocumentException e) {
			// A parse failure is only printed, so the method still returns whatever hh.spt holds.
			e.printStackTrace();
		}finally{
		tempfile.delFile(filePathAndName);
		}
		SPT spt=hh.spt;
		String spt_str=spt.setSPT();
		spt.clean();
		return spt_str;
	}
	public static void main(String[] args) throws DocumentException{
		FileOperator fop=new FileOperator();
		String testowls=fop.fileReader("C:\\GetUserInfo1.owl");
		Owls2Spt a=new Owls2Spt();
		try{
		a.converse(testowls);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
