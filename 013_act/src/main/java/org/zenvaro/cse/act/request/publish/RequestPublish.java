/*
 * Turns a service request text into a matching feature vector stored in a RequestInfo. Text that
 * contains an OWL ontology marker or a WSDL definitions marker is first converted to template
 * form; the result is parsed into a Metaset and wrapped in a ServiceRequestTemplate.
 * GetRequestInfo then looks up each category, input and output reference in the ontologyconcept
 * table and reduces it to an {kind, concept ID} pair. GenerateVector passes those pairs to
 * ExactVector or FuzzyVector, which read the same table again. Both steps read the mySRT field, so
 * they only work after requestPublish has set it.
 */
package org.zenvaro.cse.act.request.publish;

import com.mysql.jdbc.ResultSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Metaset;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

/**
 * 请求发布
 * 
 * 
 */
public class RequestPublish {

	/**
	 * Holds the parsed template only while requestPublish runs, and is reset to null at the end of
	 * a run that gets past the operation check.
	 */
	private ServiceRequestTemplate mySRT = null;
	/**
	 * Created once per instance and never replaced, so repeated calls overwrite its scalar fields
	 * while the InOnto and OutOnto lists keep the IDs added by earlier calls.
	 */
	private RequestInfo myRequestInfo = new RequestInfo();

	public RequestPublish() {
	}

	// 请求发布开始
	public RequestInfo requestPublish(String SRTString, DataBaseTask db) {

		Metaset SRT = null;
		MetasetParser builder = MetasetParserFactory.getMetasetParser();
		Owls2Srt owls2srt = new Owls2Srt();
		Sawsdl2Srt sa2srt = new Sawsdl2Srt();

		String SRTStr = SRTString;

		// The OWL check comes first, so text with both markers takes the OWL-S path. If a
		// conversion fails, SRTStr keeps the original text and that text is parsed as it is.
		if (SRTString.contains("<owl:Ontology")) {
			try {
				SRTStr = owls2srt.converse(SRTString);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (SRTString.contains("<wsdl:definitions")) {
			try {
				SRTStr = sa2srt.converse(SRTString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 对SRT字符串进行词法分析
		try {
			// A failed parse leaves SRT null, so the template constructor throws, mySRT is not
			// set, and the null check below ends the call with null.
			SRT = builder.parse(getStream(SRTStr));
		} catch (MetasetParsingException e) {
			e.printStackTrace();
		}

		// 对SRT字符串进行语义分析,生成SRT的Class对象,主要是为了表述方便
		try {
			mySRT = SRT_Transform(SRT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null is returned when parsing or transforming fails, and also when the template has no
		// operation element.
		if (mySRT == null || mySRT.operation == null)
			return null;

		// 根据概念表获得符合概念ID、在某个本体中的有用信息
		ArrayList<int[]> requestInfo = GetRequestInfo(mySRT.operation, db);
		// 把用户请求的逻辑关系生成特征向量
		boolean flag = GenerateVector(requestInfo, db);

		mySRT.operation = null; // 释放操作
		mySRT = null; // 释放模板
		// The flag is false only when vector building threw, for example on a missing Grade or a
		// database error.
		if (flag == false) {
			return null;
		}
		return myRequestInfo;
	}

	/**
	 * 将MS类型的SRT转化为ServiceRequestTemplate对象
	 * 
	 * 
	 */
	public ServiceRequestTemplate SRT_Transform(Metaset SRT) throws Exception {

		ServiceRequestTemplate SRTClass = new ServiceRequestTemplate(SRT);
		return SRTClass;
	}

	/**
	 * 根据MS类型的SRT生成用户请求的逻辑语句特征向量
	 * 参数 requestInfo表示请求中每个逻辑词汇的{概念分类，概念ID}，概念分类的标识为1,2,6,3,4 分别表示输入、输出、
	 * 类别、前置条件、后置条件
	 * 
	 * 
	 */
	public boolean GenerateVector(ArrayList<int[]> requestInfo, DataBaseTask db) {
		String vectors = null;
		try {
			if (mySRT.operation != null) { // 表示逻辑语句存在
				// A grade ending in "Exact" selects exact counting. Any other grade, such as
				// "Fuzzy", selects the sub-class and super-class form. A null Grade throws here
				// and ends in false.
				if (mySRT.operation.Grade.endsWith("Exact")) {
					vectors = ExactVector(requestInfo, db);
					myRequestInfo.setVectors(vectors);
				} else {
					vectors = FuzzyVector(requestInfo, db);
					myRequestInfo.setVectors(vectors);
				}
			}
			// True is also returned when there is no operation, in which case the vectors are left
			// unchanged.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 转义SQL字符串字面量中的特殊字符
	public static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes are doubled, so the value ab'c\ becomes
		// ab''c\\ inside the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 根据用户请求的逻辑语句表述获取逻辑词汇在本体中的概念ID,及概念所在的本体
	 * 
	 * 
	 */
	public ArrayList<int[]> GetRequestInfo(RequestOperation oper, DataBaseTask db) {

		int concept_id = 0, ontology_id = 0;
		String sql = "";
		ResultSet rs = null;

		ArrayList<int[]> requestInfo = new ArrayList<int[]>();

		String oper_modelReference = null;
		StringBuffer oper_text_feature = new StringBuffer();

		ArrayList<String[]> inputList = new ArrayList<String[]>();
		ArrayList<String[]> outputList = new ArrayList<String[]>();

		oper_modelReference = oper.OperationReference;

		inputList = oper.inputList;
		outputList = oper.outputList;

		// The request-level settings are copied before any lookup, so they are set even if every
		// lookup below finds nothing.
		myRequestInfo.setMaxServiceNumber(mySRT.MaxServiceNumber);// 设置用户请求的最大服务数量
		myRequestInfo.setQoSGrade(oper.QoSGrade);
		myRequestInfo.setGrade(oper.Grade);

		// input
		int input_num = inputList.size();
		myRequestInfo.setInput_num(input_num);

		// output
		int output_num = outputList.size();
		myRequestInfo.setOutput_num(output_num);

		// The text feature is the operation name followed by each input name and then each output
		// name, space separated. For example, "add x y sum".
		oper_text_feature.append(oper.OperationName); // 用户请求的文本描述
		for (int i = 0; i < input_num; i++) {
			oper_text_feature.append(" " + inputList.get(i)[0]);
		}
		for (int i = 0; i < output_num; i++) {
			oper_text_feature.append(" " + outputList.get(i)[0]);
		}
		myRequestInfo.setOper_text_feature(oper_text_feature.toString());

		// 获取操作的类别引用URL
		if (oper_modelReference != null && oper_modelReference.indexOf("#") > 0) {
			if (oper_modelReference != null) {// 如果其分类不为空
				sql = "select concept_id from ontologyconcept where concept_url='"
						+ escapeSql(oper_modelReference) + "'";
				rs = (ResultSet) db.selectData(sql);
				try {
					// Only the first matching row is used. An unknown URL adds no entry, and the
					// SQL error is only printed.
					if (rs.next()) { // 查找逻辑词汇类别在本体的概念ID
						concept_id = rs.getInt("concept_id");
						// Equivalent concepts are reduced to their smallest ID so that they all
						// produce the same vector entry.
						concept_id = GetMinEquivalentClassID(concept_id, db);// 得到等价类中最小id,
						myRequestInfo.setCategory(concept_id);// 设置类别
						requestInfo.add(new int[] { 6, concept_id });
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// 获取输入的引用的逻辑语句
		for (int i = 0; i < input_num; i++) {
			if (inputList.get(i)[1] != "") {
				sql = "select Ontology_ID, concept_id from ontologyconcept where concept_url='"
						+ escapeSql(inputList.get(i)[1]) + "'";
				rs = (ResultSet) db.selectData(sql);
				try {
					if (rs.next()) {// 查找逻辑词汇在本体的概念ID
						ontology_id = rs.getInt("Ontology_ID");
						// The ontology IDs of the inputs are collected without duplicates. The
						// outputs below follow the same pattern using OutOnto.
						if (!myRequestInfo.getInOnto().contains(ontology_id))
							myRequestInfo.getInOnto().add(ontology_id);
						concept_id = rs.getInt("concept_id");
						concept_id = GetMinEquivalentClassID(concept_id, db);// 得到等价类中最小id,
						requestInfo.add(new int[] { 1, concept_id });
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}
		// 获取输出的引用的逻辑语句
		for (int i = 0; i < output_num; i++) {
			if (outputList.get(i)[1] != "") {
				sql = "select Ontology_ID, concept_id from ontologyconcept where concept_url='"
						+ escapeSql(outputList.get(i)[1]) + "'";
				rs = (ResultSet) db.selectData(sql);
				try {
					if (rs.next()) {// 查找逻辑词汇在本体的概念ID
						ontology_id = rs.getInt("Ontology_ID");
						if (!myRequestInfo.getOutOnto().contains(ontology_id))
							myRequestInfo.getOutOnto().add(ontology_id);
						concept_id = rs.getInt("concept_id");
						concept_id = GetMinEquivalentClassID(concept_id, db);// 得到等价类中最小id,
						requestInfo.add(new int[] { 2, concept_id });
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}

		// Order of entries: the category first, then the inputs, then the outputs, each group in
		// list order.
		return requestInfo;
	}

	/**
	 * 用户请求表达为生成模糊匹配的逻辑语句特征向量参数
	 * 
	 * 
	 */
	public String FuzzyVector(ArrayList<int[]> requestInfo, DataBaseTask db)
			throws SQLException {

		// 得到所有概念相关的信息参数,包括子类、父类、本体中序号以及相关信息
		String parameters = "";
		String parameters_String = "";// 在得到所有的类别词汇信息参数之后，再进行构造

		// 用来存放逻辑语句的特征向量
		ArrayList<String> paraList = new ArrayList<String>();

		String[] concept_ID_List;

		// Each concept ID is read again to get its ontology and its direct sub-class and
		// super-class lists. The next() result is not checked before the getters run.
		Iterator it = requestInfo.iterator();
		while (it.hasNext()) {
			int[] infoArray = (int[]) (it.next());
			int type = infoArray[0];
			int concept_id = infoArray[1];
			java.sql.ResultSet Onto_ID = null;

			String Select_Onto_ID = "select Ontology_ID, Direct_SubClasses, Direct_SuperClasses from ontologyconcept where Concept_ID= "
					+ concept_id;
			Onto_ID = (ResultSet) db.selectData(Select_Onto_ID);
			int ontology_id = 0;
			Onto_ID.next();
			ontology_id = Onto_ID.getInt("Ontology_ID");
			// 子类、父类的列表
			String subclassList = null;
			String superclassList = null;
			// 处理子类
			String Direct_SubClasses = Onto_ID.getString("Direct_SubClasses");
			ArrayList<Integer> SubClasses = new ArrayList<Integer>();
			// A SQL NULL column makes length() throw, and GenerateVector turns that into false. A
			// list like "12,15" becomes "12.15", while a single ID stays as it is.
			if (Direct_SubClasses.length() > 0
					&& !Direct_SubClasses.equals("")) {
				concept_ID_List = Direct_SubClasses.split(",");

				for (int j = 0, i = concept_ID_List.length; j < i; j++) {
					// A non-numeric entry throws NumberFormatException, which also reaches
					// GenerateVector.
					if (Integer.parseInt(concept_ID_List[j]) > 0) {
						SubClasses.add(Integer.parseInt(concept_ID_List[j]));
					}
				}
				if (Direct_SubClasses.indexOf(",") > 0) {
					subclassList = Direct_SubClasses.replace(",", ".");
				} else
					subclassList = Direct_SubClasses;
			}
			// 处理父类
			String Direct_SuperClasses = Onto_ID
					.getString("Direct_SuperClasses");
			ArrayList<Integer> SuperClasses = new ArrayList<Integer>();
			if (Direct_SuperClasses.length() > 0
					&& !Direct_SuperClasses.equals("")) {
				concept_ID_List = Direct_SuperClasses.split(",");
				for (int j = 0, i = concept_ID_List.length; j < i; j++) {
					if (Integer.parseInt(concept_ID_List[j]) > 0) {
						SuperClasses.add(Integer.parseInt(concept_ID_List[j]));
					}
				}
				if (Direct_SuperClasses.indexOf(",") > 0) {
					superclassList = Direct_SuperClasses.replace(",", ".");
				} else
					superclassList = Direct_SuperClasses;
			}
			// 将所有的父类、子类等信息存储下来
			// 逻辑概念ID+",["+子类IDs("."分隔)+"],["+父类IDs("."分隔)+"];"
			String concept_id_list = "";
			// Concept 7 with sub-classes "12.15" and super-class "3" gives "7,[12.15],[3];". With
			// only the super-class it gives "7,[],[3];". With only the sub-classes it gives
			// "7,[12.15];". With neither it gives "7;".
			if (subclassList != null && superclassList != null) {
				concept_id_list = String.valueOf(concept_id) + ",["
						+ subclassList + "]" + ",[" + superclassList + "]" + ";";
			} else if (subclassList == null && superclassList != null) {
				concept_id_list = String.valueOf(concept_id) + ",[]" + ",["
						+ superclassList + "]" + ";";
			} else if (subclassList != null && superclassList == null) {
				concept_id_list = String.valueOf(concept_id) + ",["
						+ subclassList + "]" + ";";
			} else if (subclassList == null && superclassList == null) {
				concept_id_list = String.valueOf(concept_id) + ";";
			}

			// The kind codes are remapped: input 1 becomes "1", output 2 becomes "0", 3 and 4 stay
			// as they are, and category 6 becomes "5". Any other kind leaves parameters at its
			// value from the previous pass.
			switch (type) {
			case 1:
				parameters = "1:" + ontology_id + ":" + concept_id_list;
				break;
			case 2:
				parameters = "0:" + ontology_id + ":" + concept_id_list;
				break;
			case 3:
				parameters = "3:" + ontology_id + ":" + concept_id_list;
				break;
			case 4:
				parameters = "4:" + ontology_id + ":" + concept_id_list;
				break;
			case 6:
				parameters = "5:" + ontology_id + ":" + concept_id_list;
				break;
			}

			paraList.add(parameters);
		}

		// 生成模糊匹配的逻辑语句特征向量
		int jj = paraList.size();
		for (int kk = 0; kk < jj; kk++) {
			String temp = paraList.get(kk);
			// The trailing ';' is replaced by '#' and the entries are concatenated. For example,
			// "1:4:7,[12.15],[3];" becomes "1:4:7,[12.15],[3]#". An empty list gives "".
			parameters_String += temp.substring(0, temp.length() - 1) + "#";
		}

		return parameters_String;
	}

	/**
	 * 得到等价类中最小ID,
	 * 
	 * 
	 */
	public int GetMinEquivalentClassID(int ConceptID, DataBaseTask db) {

		// The result is the smallest of the ID and the IDs in its comma-separated Equivalent
		// column. For ID 9 with "12,5", the result is 5. When there is no row or the column is
		// empty, the ID is returned unchanged. On a parse error, the smallest value found so far
		// is returned.
		String Select_Equivalent = "select Equivalent from ontologyconcept where Concept_ID = "
				+ ConceptID;
		java.sql.ResultSet Equivalent_List = (ResultSet) db
				.selectData(Select_Equivalent);

		try {
			if (Equivalent_List.next()) {
				String EquivalentClasses = Equivalent_List
						.getString("Equivalent");
				if (EquivalentClasses.length() > 0) {
					String[] concept_ID_List = EquivalentClasses.split(",");
					for (int j = 0, i = concept_ID_List.length; j < i; j++) {
						if (Integer.parseInt(concept_ID_List[j]) < ConceptID) {
							ConceptID = Integer.parseInt(concept_ID_List[j]);
						}
					}
					return ConceptID;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ConceptID;

	}

	/**
	 * 用户请求表达为生成精确匹配的逻辑语句特征向量参数
	 * 
	 * 
	 */
	public String ExactVector(ArrayList<int[]> requestInfo, DataBaseTask db)
			throws SQLException {

		// 得到所有概念相关的信息参数,包括本体中序号及概念出现的次数
		String parameters = "";
		String parameters_String = "";// 在得到所有的类别词汇信息参数之后，再进行构造

		// 用来存放逻辑语句的特征向量
		ArrayList<String> paraList = new ArrayList<String>();
		Iterator it = requestInfo.iterator();
		while (it.hasNext()) {
			int[] infoArray = (int[]) (it.next());
			int type = infoArray[0];
			int concept_id = infoArray[1];
			java.sql.ResultSet Onto_ID = null;

			// Each entry has the form "kind:ontology:concept,count;" and starts with count 1,
			// using the same kind remapping as FuzzyVector.
			String Select_Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= "
					+ concept_id;
			Onto_ID = (ResultSet) db.selectData(Select_Onto_ID);
			Onto_ID.next();
			int ontology_id = Onto_ID.getInt("Ontology_ID");

			switch (type) {
			case 1:
				parameters = "1:" + ontology_id + ":" + concept_id + ","
						+ 1 + ";";
				break;
			case 2:
				parameters = "0:" + ontology_id + ":" + concept_id + ","
						+ 1 + ";";
				break;
			case 3:
				parameters = "3:" + ontology_id + ":" + concept_id + ","
						+ 1 + ";";
				break;
			case 4:
				parameters = "4:" + ontology_id + ":" + concept_id + ","
						+ 1 + ";";
				break;
			case 6:
				parameters = "5:" + ontology_id + ":" + concept_id + ","
						+ 1 + ";";
				break;
			}
			// part_para is the prefix through the ontology colon. For "1:4:7,1;", the index points
			// at ":7," and the prefix is "1:4:".
			int i = parameters.indexOf(":" + concept_id + ",");
			String part_para = parameters.substring(0, i + 1);
			// The first entry with the same kind and ontology absorbs the concept. If the concept
			// is already in it, its count rises by one; otherwise "id,1;" is appended. For inputs
			// 7, 7 and 8 in ontology 4, the entry goes from "1:4:7,1;" to "1:4:7,2;" to
			// "1:4:7,2;8,1;". The merged entry moves to the end of the list.
			for (int j = paraList.size(), k = 0; k < j; k++) {
				if (paraList.get(k).indexOf(part_para) == 0) {
					String temp = paraList.get(k);
					int n = indexOfConcept(temp, concept_id);
					if (n >= 0) {
						String head = temp.substring(0, n);
						String tail = temp.substring(n);
						int m = tail.indexOf(",");
						int l = tail.indexOf(";");
						int num = Integer.parseInt(
								tail.substring(m + 1, l)) + 1;
						temp = head + concept_id + "," + num
								+ tail.substring(l);
					} else {
						temp = temp + concept_id + "," + 1 + ";";
					}
					paraList.remove(k);
					paraList.add(temp);
					// This marks the concept as merged so that it is not also added as a new
					// entry.
					parameters = "NULL";
					break;
				}
			}
			if (parameters != "NULL") {
				paraList.add(parameters);
			}
		}

		// 生成精确匹配的逻辑语句特征向量
		for (int jj = paraList.size(), kk = 0; kk < jj; kk++) {
			String temp = paraList.get(kk);
			// The last ';' becomes '#', so "1:4:7,2;8,1;" becomes "1:4:7,2;8,1#".
			parameters_String += temp.substring(0, temp.length() - 1) + "#";
		}
		return parameters_String;
	}

	// 在特征向量片段中查找概念ID条目的起始位置，找不到返回-1
	public static int indexOfConcept(String temp, int concept_id) {
		// The ID must be preceded by ':' or ';' and followed by ',', so 8 does not match inside
		// 18. In "1:4:7,2;8,1;", the ID 8 is found at ";8," and the returned index points at the
		// '8'.
		int n = temp.indexOf(":" + concept_id + ",");
		if (n < 0) {
			n = temp.indexOf(";" + concept_id + ",");
		}
		return n < 0 ? -1 : n + 1;
	}

	/**
	 * The bytes use the platform default charset. Null content makes getBytes throw, and null is
	 * returned.
	 */
	public InputStream getStream(String content) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					content.getBytes());
			return bais;
		} catch (Exception ex) {
			return null;
		}
	}
}
