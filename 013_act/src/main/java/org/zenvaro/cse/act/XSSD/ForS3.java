/*
 * Connects a matchmaker plugin interface to the service registry. input fetches a service
 * description from a URL and hands its text to ServicePublish. query fetches a requirement
 * document, asks Matching for the matching service URLs and returns them keyed by the query URL.
 * Both go through getFile, which reads the whole resource into memory and decodes it as UTF-8.
 */
package org.zenvaro.cse.act.XSSD;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.zenvaro.cse.act.service.discover.Matching;
import org.zenvaro.cse.act.service.publish.ServicePublish;
import org.zenvaro.cse.act.test.test_SPublishAll;
import org.zenvaro.cse.act.toolkit.TansAct_Files;

public class ForS3 implements IMatchmakerPlugin {
	static Logger logger = Logger.getLogger(test_SPublishAll.class.getName());
	public String debug_str = null;

	/**
	 * Buffers the full body in a ByteArrayOutputStream before decoding, so multi-byte UTF-8
	 * characters split across 8096-byte reads still decode intact. On an IOException other than
	 * FileNotFoundException the stream is closed before rethrowing.
	 */
	public static String getFile(URL url) throws IOException {
		//以String形式返回
		String strFileContents = "";
		//能够读取任何形式的内容
		URLConnection con = null;
		BufferedInputStream bis = null;
		//读取用缓存

		byte[] buf = new byte[8096];
		int bytesRead = 0;
		try {
			con = url.openConnection();
			con.connect();
			InputStream inputStream = con.getInputStream();
			bis = new BufferedInputStream(inputStream);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((bytesRead = bis.read(buf)) != -1) {
				baos.write(buf, 0, bytesRead);
			}
			strFileContents = baos.toString("UTF-8");
			buf = null;
			bis.close();
			inputStream.close();
			return strFileContents;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			if (bis != null) {
				bis.close();
			}
			throw e;
		}

	}

	/**
	 * Failures are not thrown to the caller; the path and message are appended to debug_str and
	 * logged instead.
	 */
	public void input(URL serviceURL) {
		try {
			ServicePublish mp = new ServicePublish();
			String spt = getFile(serviceURL);

			mp.Publish_Service(spt);

		} catch (Exception e) {
			debug_str += "!!!failed...";
			debug_str += serviceURL.getPath()
					+ e.getMessage()
					+ "\n";
			logger.debug("failed " + serviceURL.getPath());
			logger.debug(e.getMessage());
			e.printStackTrace();
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Vector<URL> ServiceList = new Vector<URL>();
		Hashtable<URL, Vector<URL>> result = new Hashtable<URL, Vector<URL>>();
		try {
			
			Matching mp = new Matching();
			String srt = getFile(queryURL);

			ServiceList = mp.Find_Services(srt);
			// Only reached when matching succeeds; otherwise the returned table is empty rather
			// than holding an entry for the query URL.
			result.put(queryURL, ServiceList);
		} catch (Exception e) {
			logger.debug("failed " + queryURL.getPath());
			logger.debug(e.getMessage());
			e.printStackTrace();
		}
		// Runs whether or not matching succeeded. The fixed name follows the ':' to '@' and '/' to
		// '$' mapping of DownloadOntology.filenameMapping, rooted here at the working directory.
		// Errors here are only printed.
		String delpath = System.getProperty("user.dir")
				+ System.getProperty("file.separator")
				+ "http@$$www.w3.org$2000$01$rdf-schema";
		TansAct_Files tp = new TansAct_Files();
		try {
			tp.Copy_File(delpath, delpath);
			tp.delFile(delpath);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}
}
