/*
 * Text-file helpers: read a whole file into one string, overwrite a file with a string, and delete
 * a file through TansAct_Files. Failures are reported on the console or through the return value
 * instead of being thrown to the caller.
 */
package org.zenvaro.cse.act.toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 		
 使用流读取文件 ，为读取OWL_S的文本内容提供函数支持
 */
public class FileOperator {
		/**
		 * 		使用流读取文件
		 * @param fPath
		 * 		文件路径
		 * @return
		 * 		以空格连接各行的文件内容，文件不存在时返回null
		 */
		public String fileReader(String fPath){
			FileReader file=null;
			try {
				file = new FileReader(fPath);
			} catch (FileNotFoundException e) {

				// After this message file stays null, so the method skips reading and returns
				// null.
				System.out.println("无法找到文件: "+fPath);
				File f =new File(fPath);
				
			}
			
			if(file!=null)
			{ 
				BufferedReader fileInput = new BufferedReader(file);
				String text=null;
				StringBuffer sb =new StringBuffer();
				try {
					while ((text = fileInput.readLine()) != null) 
					{
						// Each line break becomes a space, and the result ends with one; lines "a"
						// and "b" give "a b ".
						sb.append(text+" ");
					}
				} catch (IOException e) {
					// After a read error, the text collected so far is still returned.
					e.printStackTrace();
					System.out.println("读文件出错:"+fPath);
				}finally{
					
						try {
							fileInput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				return sb.toString();
			}
			return null;
		}
/**
 * 				
 对文本内容进行保存
 * @param fContent
 * 需要保存的文本内容
 * @param fPath
 * 需要保存的文本路径
 */
	public void FileSaver(String fContent,String fPath)
	{   
		File file=new File(fPath);
		try{
		// FileWriter creates the file or truncates an existing one before writing.
		FileWriter fileWriter=new FileWriter(file);
		fileWriter.write(fContent);
		fileWriter.close();
		}
		catch(IOException e){
			System.out.println("写文件出错");
		}
		
	
	}
	
	/**
	 	
	删除旧文件（newfile参数未被使用），成功返回true
	 */
	public boolean moveFile(String oldfile,String newfile)
	{
		TansAct_Files tp=new TansAct_Files();
		try {
			// The result is true only when delFile returns without throwing.
			tp.delFile(oldfile);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
}
