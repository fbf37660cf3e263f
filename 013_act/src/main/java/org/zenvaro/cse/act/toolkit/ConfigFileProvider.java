/*
 * Loads key-value settings from a classpath properties resource once, when the object is built,
 * and serves them through getters. String getters return the stored text, or null when the key is
 * absent. Float getters parse the stored text again on every call. The two path getters do not
 * read the table; they join the JVM working directory and the platform file separator.
 */
package org.zenvaro.cse.act.toolkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 
 * 此类是读取工具中的配置文件，所有的配置文件都在config.properties中
 */
public class ConfigFileProvider {
	//哈希表的初始容量
	private static final int	MAX_SIZE	= 30;
	//用于存放读取到的配置文件中的信息
	private Hashtable<String, String> ht           = null;

	/**
	 * 利用默认构造函数 创建类的实例
	 */
	public ConfigFileProvider() {
		// The table must exist before readConfigFile runs, because that method copies every loaded
		// entry into it.
		ht = new Hashtable<String, String>(MAX_SIZE);
		this.readConfigFile();
	}

	/**
	 * 读取配置文件内容
	 */
	private void readConfigFile() {
		
		// The class loader resolves this path from the classpath root, not relative to this
		// class's package.
		InputStream inputStream = getClass().getClassLoader()
				.getResourceAsStream("org/zenvaro/cse/act/toolkit/config.properties");
		
		Properties p = new Properties();
		try {
			// If loading fails, the error is only printed, and the copy loop below still runs over
			// whatever p holds.
			p.load(inputStream);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Enumeration<Object> en = (Enumeration<Object>) p.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String property = p.getProperty(key);
			// Properties.load already keeps the last value for a duplicated key, so each key is
			// stored once here.
			ht.put(key, property);
		}
	}
	
	/**
	 * @return owlsTemp
	 */
	public String getowlsTemp() {
		return ht.get("owlsTemp");
	}
	
	public String getSAWSDL2SPT() {
		return ht.get("SAWSDL2SPT");
	}
	
	public float WeightForInput() {
		// A missing key passes null, and Float.parseFloat then throws NullPointerException;
		// non-numeric text throws NumberFormatException. For example, "0.5" gives 0.5f.
		return Float.parseFloat(ht.get("WeightForInput"));
	}
	public float WeightForOutput() {
		return Float.parseFloat(ht.get("WeightForOutput"));
	}
	
	public float WeightForQoS() {
		return Float.parseFloat(ht.get("WeightForQoS"));
	}
	
	public float getWeightForSubclass_In() {
		return Float.parseFloat(ht.get("WeightForSubclass_In"));
	}
	
	public float getWeightForSuperclass_In() {
		return Float.parseFloat(ht.get("WeightForSuperclass_In"));
	}
	
	public float getWeightForSubclass_Out() {
		return Float.parseFloat(ht.get("WeightForSubclass_Out"));
	}
	
	public float getWeightForSuperclass_Out() {
	    return Float.parseFloat(ht.get("WeightForSuperclass_Out"));
	}
	
	public float getWeightForSemantic() {
	    return Float.parseFloat(ht.get("WeightForSemantic"));
	}
	
	public float getWeightForText() {
	    return Float.parseFloat(ht.get("WeightForText"));
	}
	/**
	 * @return hostname
	 */
	public String getHostname() {
	    return ht.get("Hostname");
	}
	  
	  
	/**
	 * @return username
	 */
	public String getUsername() {
		return ht.get("Username");
	}
	  
	
	/**
	 * @return password
	 */
	public String getPassword() {
	    return ht.get("Password");
	}
	
	
	/**
	 * @return dbDriver
	 */
	public String getdbDriver() {
	    return ht.get("dbDriver");
	}
	 
	/**
	 * 返回java程序运行的当前目录（以路径分隔符结尾）
	 * @return source path
	 */
	public String getOntologyDownPath() {
		// For example, user.dir "/home/app" with separator "/" gives "/home/app/";
		// getOntologySavePath builds the same string.
		return System.getProperty("user.dir")
				+System.getProperty("file.separator");
	}
	
	/**
	 * 返回java程序运行的当前目录（以路径分隔符结尾）
	 * @return save path
	 */
	public String getOntologySavePath() {
		return System.getProperty("user.dir")
		+System.getProperty("file.separator");
	}
	
	public static void main(String args[]) {
	}
}
