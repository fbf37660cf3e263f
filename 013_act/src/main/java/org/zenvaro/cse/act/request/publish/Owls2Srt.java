/*
 * Converts an OWL-S XML string into SRT text. The input is written to a temporary file, parsed
 * from there with dom4j (external entities and DTDs disabled), and the root element is passed to
 * XMLHandler.owlsAbstract. The handler's srt field then renders the returned string.
 */
package org.zenvaro.cse.act.request.publish;

import java.io.File;
import java.util.Random;

import org.zenvaro.cse.act.toolkit.ConfigFileProvider;
import org.zenvaro.cse.act.toolkit.FileOperator;
import org.zenvaro.cse.act.toolkit.TansAct_Files;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * owls 转 srt
 * 
 *
 */
public class Owls2Srt {

	public Owls2Srt(){
				
	}
	public String converse(String owl) throws Exception{
		ConfigFileProvider configProvider=new ConfigFileProvider();
		// The temp name is the configured temp prefix, then the input length, then a random int
		// that may be negative, e.g. length 120 and -42 give prefix + "120-42".
		String filePathAndName =  new StringBuilder(String.valueOf(configProvider.getowlsTemp())).append(owl.length()).append(new Random().nextInt()).toString();
		XMLHandler xmlHandler=new XMLHandler();
		SAXReader reader = new SAXReader();
		// 禁止加载外部实体和外部DTD，内部实体仍可使用
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		TansAct_Files tempfile=new TansAct_Files();
		tempfile.newFile(filePathAndName, owl);
		final String tempPath=filePathAndName;

		try {
			Document document = reader.read(new File(tempPath));
			Element root=document.getRootElement();
			xmlHandler.owlsAbstract(root);
		} catch (DocumentException e) {
			// Parse errors are only printed, so conversion still returns whatever the handler's
			// srt renders.
			e.printStackTrace();
		} finally {
			// Runs on success or failure, so the temp file is removed before rendering.
			tempfile.delFile(filePathAndName);
		}
		// 生成SRT
		SRT srt=xmlHandler.srt;
		String srt_str = srt.setSRT();
		// The rendered string is already held, so clean cannot alter the returned value.
		srt.clean();
		return srt_str;
	}
	/**
	 * Runs a manual conversion from a fixed local file and discards the result.
	 */
	public static void main(String[] args) throws DocumentException {
		FileOperator fileOperator=new FileOperator();
		String testowls=fileOperator.fileReader("C:\\GetUserInfo1.owl");
		Owls2Srt owls2Srt=new Owls2Srt();
		try {
			owls2Srt.converse(testowls);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
