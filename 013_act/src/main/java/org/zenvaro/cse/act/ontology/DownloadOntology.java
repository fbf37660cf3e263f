package org.zenvaro.cse.act.ontology;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.zenvaro.cse.act.toolkit.ConfigFileProvider;

/**
 * Downloads an ontology and, breadth-first, every ontology it imports into the configured download
 * directory.
 */
public class DownloadOntology {

	/** the localpath where the downloaded documents are stored */
	private String localpath;

	private HashMap<String, String> history = new HashMap<String, String>();

	private Queue<String> todoList = new LinkedList<String>(); // start url

	/**
	 * Static, so it is shared by all instances. It is keyed by local file path, and a later
	 * download to the same path replaces the model.
	 */
	public static HashMap<String, OntModel> modelList = new HashMap<String, OntModel>();

	public ArrayList<DownloadData> dataList = new ArrayList<DownloadData>();

	public DownloadOntology() {
		ConfigFileProvider cfp = new ConfigFileProvider();
		localpath = cfp.getOntologyDownPath();
	}

	public String filenameMapping(String fileurl) {
		// 为了文件系统兼容性需要替换
		String filename = fileurl.replace(":", "@");
		filename = filename.replace("/", "$");

		String localfile = localpath + filename.replace("*", "$");

		return localfile;
	}

	/**
	 * Returns the local file path. A DownloadData is added to dataList only when the whole
	 * download succeeds.
	 */
	public String downOntology(String fileurl) throws IOException {
		DownloadData data = new DownloadData();
		data.setUsable(true);

		// 一次读取到buffer
		byte[] buf = new byte[8096]; // the bytes array for reading byte from
										// url
		BufferedInputStream bis = null; // read to buffer
		FileOutputStream fos = null; // write file

		String file = ""; // the local file name
		int size = 0;

		URL url = null;
		URLConnection con = null;
		try {

			url = new URL(fileurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		}

		try {

			file = filenameMapping(fileurl);
			con = url.openConnection();
			con.connect();

			InputStream inputStream = con.getInputStream(); // get the contents

			// store to the local file
			bis = new BufferedInputStream(inputStream);
			fos = new FileOutputStream(file);
			while ((size = bis.read(buf)) != -1)
				fos.write(buf, 0, size);
			fos.close();
			bis.close();

		} catch (FileNotFoundException e) {
			data.setUsable(false);
			throw e;
		} catch (IOException e) {
			throw e;
		}

		data.setLocalpath(file);
		data.setDownDate(new Date());
		data.setURL(fileurl);

		dataList.add(data); // add to list

		return file;
	}

	/**
	 * 
	 * @param fileurl
	 *            the ontology uri
	 * @return 0, success -1:download fail -2:parse fail
	 */
	public int downloads(String fileurl) {
		// download the domain ontology with imports recusively
		todoList.add(fileurl);
		String temp = null;
		String url = null;
		String import_url = null;

		// The first failure ends the whole traversal. Files already fetched stay on disk and in
		// dataList.
		while (!todoList.isEmpty()) {
			temp = todoList.remove(); // get doc url
			
			if (temp.endsWith("#")) {
				temp=temp.replace("#", "");
			}

			// download the file, if fail, return -1
			try {
				url = downOntology(temp);
			} catch (MalformedURLException e) {
				 System.out.println("fail to download  " + temp);
				return -1;
			} catch (FileNotFoundException e) {
				 System.out.println("fail to download  " + temp);
				return -1;
			} catch (IOException e) {
				 System.out.println("fail to download  " + temp);
				return -1;
			}
			// Recorded only after a successful download, under the '#'-stripped URL. history
			// persists across calls on this instance.
			history.put(temp, temp); // add to history map

			

			try {

				// create local ontology to obtain the imports
				OntModel ontModel = (OntModel) createOntModel(url);
				modelList.put(url, ontModel);

				Set imports = ontModel.listImportedOntologyURIs();

				Iterator<String> ite = imports.iterator();

				while (ite.hasNext()) {
					import_url = ite.next();
					// Skipping URLs already in history stops import cycles from looping forever.
					if (!history.containsKey(import_url)) // if have not been downloaded
						todoList.add(import_url); // add to todo list
				}
			} catch (NullPointerException e) {
				 System.out.println("fail to parse ");
				return -2;
			} catch (Exception e1) {
				 System.out.println("fail to parse");
				return -2;
			}

		}

		return 0;
	}

	/**
	 * create OntModel
	 */
	public OntModel createOntModel(String localfile) throws Exception{
		// OWL_MEM builds an in-memory model without reasoning.
		OntModel ontModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		try {
			String t = "file:///" + localfile.replace("\\", "/");
			
			ontModel.read(t);
			return ontModel;
		} catch (NullPointerException e) {
			 System.out.println("the ontology file: " + localfile + " doesn't exist");
			throw e;
		} catch (Exception e1) {
			 System.out.println("fail to parse ："+localfile);
			throw e1;
		}
		
	}

}
