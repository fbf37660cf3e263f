/*
 * Holds the features of one service request: text feature strings, a category, input and output
 * parameter counts with their concept ID lists, a maximum responding-service count and two grade
 * strings. Each is exposed through a plain getter and setter.
 */
package org.zenvaro.cse.act.request.publish;

import java.util.ArrayList;

/**
 * 申请信息类，存储生成的具有语义特征的服务的信息类
 * 
 *
 */
public class RequestInfo {
	//文本特征值
	private String vectors=null;
	//解析srt文件获取的操作名、文档、匹配等级及对应版本获得的去除停用词的文本特征值
	private String oper_text_feature=null;
	//解析srt概念组及其关系获得的类别
	private int category=-1;
	//输入形参个数
	private int input_num=0;
	//输出形参个数
	private int output_num=0;
	//输入形参所属概念ID
	private ArrayList<Integer> inOnto=new ArrayList<Integer>();
	//输出形参所属概念ID
	private ArrayList<Integer> outOnto=new ArrayList<Integer>();
	//最大可响应服务个数
	private int MaxServiceNumber=0;
	//服务质量等级
	private String QoSGrade=null;
	//功能参数等级
	private String Grade=null;
	
	public String getVectors() {
		return vectors;
	}
	public void setVectors(String vectors) {
		this.vectors = vectors;
	}
	public String getOper_text_feature() {
		return oper_text_feature;
	}
	public void setOper_text_feature(String oper_text_feature) {
		this.oper_text_feature = oper_text_feature;
	}
	/**
	 * Reads -1 until setCategory is called, and counts and the maximum service number read 0 until
	 * set.
	 */
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getInput_num() {
		return input_num;
	}
	public void setInput_num(int input_num) {
		this.input_num = input_num;
	}
	public int getOutput_num() {
		return output_num;
	}
	public void setOutput_num(int output_num) {
		this.output_num = output_num;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this object's concept IDs; it starts
	 * empty rather than null.
	 */
	public ArrayList<Integer> getInOnto() {
		return inOnto;
	}
	/**
	 * Keeps the given list reference as is, so later changes by the caller show through getInOnto,
	 * and passing null replaces the empty default.
	 */
	public void setInOnto(ArrayList<Integer> inOnto) {
		this.inOnto = inOnto;
	}
	public ArrayList<Integer> getOutOnto() {
		return outOnto;
	}
	public void setOutOnto(ArrayList<Integer> outOnto) {
		this.outOnto = outOnto;
	}
	public int getMaxServiceNumber() {
		return MaxServiceNumber;
	}
	public void setMaxServiceNumber(int maxServiceNumber) {
		MaxServiceNumber = maxServiceNumber;
	}
	public String getQoSGrade() {
		return QoSGrade;
	}
	public void setQoSGrade(String qoSGrade) {
		QoSGrade = qoSGrade;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	
}
