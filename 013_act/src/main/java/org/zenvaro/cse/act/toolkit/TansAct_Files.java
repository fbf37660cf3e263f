/*
 * Writes a string to a file as UTF-8, deletes a file, or copies one by reading it whole into
 * memory.
 */
package org.zenvaro.cse.act.toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 
 * 临时文件的建立、删除和复制
 */
public class TansAct_Files {

	/**
	 * 以UTF-8写入内容，建立文件
	 */
	public void newFile(String filePathAndName, String fileContent) throws IOException {
		// FileOutputStream replaces an existing file; the finally block closes it even if writing
		// fails.
		Writer writer = new OutputStreamWriter(new FileOutputStream(filePathAndName), "UTF-8");
		try {
			writer.write(fileContent);
		} finally {
			writer.close();
		}
	}

	/**
	 * 删除文件
	 */
	public void delFile(String filePathAndName) {
		// The boolean from delete is ignored, so a missing file passes silently.
		new File(filePathAndName).delete();
	}

	/**
	 * 复制文件
	 */
	public void Copy_File(String oldPath, String newPath) throws IOException {
		InputStream in = new FileInputStream(oldPath);
		byte[] content;
		try {
			content = in.readAllBytes();
		} finally {
			in.close();
		}
		// The target is opened only after the source is fully read and closed.
		OutputStream out = new FileOutputStream(newPath);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}
}
