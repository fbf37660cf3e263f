/*
 * Converts SAWSDL service text into an SRT request string. The text is written to a temporary
 * file, the file is parsed with dom4j, and XMLHandler walks the root element to fill its SRT
 * object. The temporary file is removed in finally whether or not parsing succeeds. The SRT text
 * is then produced and the SRT cleared; main runs one conversion on a local file.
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

public class Sawsdl2Srt {

	/**
	 * 将转入的SA-WSDL语言的服务描述内容转换为对应的SRT字符串
	 * 
	 * @param owl
	 *            SA-WSDL服务描述内容
	 * @return 转换后的SRT字符串
	 * @throws Exception
	 */
	public String converse(String owl
		) throws Exception{
		String filePathAndName ;
		ConfigFileProvider cfp = new ConfigFileProvider();
		
		// The name is the configured temp directory, then the input length, then a random int. For
		// example, length 512 and a draw of -37 give the prefix followed by "512-37".
		filePathAndName = cfp.getowlsTemp() + owl.length()+new Random().nextInt();
		XMLHandler xmlHandler = new XMLHandler();
		Document document;
		SAXReader reader = new SAXReader();
		// Turns off external entities and external DTD loading, so the parser reads only the
		// content of the temporary file.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// 以下的代码用于生成一个临时文件，以便于后续操作
		TansAct_Files tempfile = new TansAct_Files();
		tempfile.newFile(filePathAndName, owl);

		String dir = filePathAndName;
		try {
			document = reader.read(new File(dir));
			Element root = document.getRootElement();
			System.out.println(root);
			xmlHandler.saAbstract(root);

		} catch (DocumentException e) {
			// A parse error is printed, not thrown. The method then returns the SRT text of
			// whatever the handler had collected.
			e.printStackTrace();
		}finally{
		//	删除该临时文件
			tempfile.delFile(filePathAndName);
		}

		SRT srt = xmlHandler.srt;

		// The text is taken before clean is called, so clearing the SRT does not affect the
		// returned string.
		String srt_str = srt.setSRT();
		srt.clean();
		return srt_str;
	}

	public static void main(String[] args) throws DocumentException {

		FileOperator fop = new FileOperator();
		String testowls = fop.fileReader("C:\\testdemo.owls");
		Sawsdl2Srt sawsdl2Srt = new Sawsdl2Srt();
		try {
			sawsdl2Srt.converse(testowls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
