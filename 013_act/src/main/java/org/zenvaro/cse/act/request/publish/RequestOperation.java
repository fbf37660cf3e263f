/*
 * Flattens one OWL-S operation, given as a Metaset tree, into public fields. The constructor reads
 * the operation's name, model reference and match grade attributes, then walks its child elements
 * to fill the input, output, precondition, effect and QoS lists. Every operation reference,
 * parameter reference, precondition, effect, QoS reference and QoS unit it finds is also appended
 * to modelReferenceList in the order met. The clean method empties the lists but leaves the scalar
 * fields as they are.
 */
package org.zenvaro.cse.act.request.publish;

import java.util.ArrayList;

import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

/**
 *  owls文件解析后的新的数据结构类，除去了一些冗余信息，便于提取全部的相关信息
 * 
 *
 */
public class RequestOperation {
	//存储owls文件解析后的相关信息的变量
	public String OperationName = " ";//操作名
	public String OperationReference = " ";//模型参考
	public String Grade = "Exact";//该操作的匹配等级（操作名和所引用概念都必须相同）
	public String QoSGrade = "Exact";//该操作的Qos等级
	public ArrayList<String[]> inputList = new ArrayList<String[]>();//输入集合
	public ArrayList<String[]> outputList = new ArrayList<String[]>();//输出集合
	public ArrayList<String[]> QoSList = new ArrayList<String[]>();//Qos集合
	public ArrayList<String> precondition = new ArrayList<String>();//前提条件集合
	public ArrayList<String> effect = new ArrayList<String>();//效果集合
	public ArrayList<String> modelReferenceList = new ArrayList<String>();//owls中所有modelReference的值的集合，用于精确匹配
	
	/**
	 * Clears the six lists only; OperationName, OperationReference, Grade and QoSGrade keep their
	 * last values.
	 */
	public void clean() {
		inputList.clear();
		outputList.clear();
		QoSList.clear();
		precondition.clear();
		effect.clear();
		modelReferenceList.clear();
	}
	/**
	 * Throws when a QoS entry has an upper limit below its lower limit, when a limit is not a
	 * number, or when a cast of an attribute or child fails, so a malformed operation yields no
	 * object.
	 */
	@SuppressWarnings("unchecked")
	public RequestOperation(Metaset Myoperation) throws Exception {
		String paremeterName = "";
		String paremetermodelReference = "";
		int attributeCount = Myoperation.attributes().size();//如果下列函数出错则抛出异常
		// Attributes other than name, modelReference and matchGrade are ignored, and a repeated
		// name attribute overwrites the earlier value.
		for(int attrIndex = 0; attrIndex < attributeCount; attrIndex++){
    		// MetaProcess节点的属性
    		if(((Attribute) Myoperation.attributes().get(attrIndex)).getName().equals("name")){
    			OperationName = ((Attribute) Myoperation.attributes().get(attrIndex)).getValue();
    		}else if(((Attribute) Myoperation.attributes().get(attrIndex)).getName().equals("modelReference")){
    			if(((Attribute) Myoperation.attributes().get(attrIndex)).getValue() != ""){
    				OperationReference = ((Attribute) Myoperation.attributes().get(attrIndex)).getValue();
    				modelReferenceList.add(OperationReference);
    			}
    		}else if(((Attribute) Myoperation.attributes().get(attrIndex)).getName().equals("matchGrade")){
    			if(((Attribute) Myoperation.attributes().get(attrIndex)).getValue() != "")
    				Grade  = ((Attribute) Myoperation.attributes().get(attrIndex)).getValue();
    		}
		}
		int children = Myoperation.elements().size();
		// Child elements are matched by name; any other element name is skipped.
		for(int elementIndex = 0; elementIndex < children; elementIndex++){
    		if(((Metaset) Myoperation.elements().get(elementIndex)).getName().equals("input")){
    			// Slot 0 holds the parameter name and slot 1 its concept reference. A slot stays
    			// null when the first attribute is not name or the first child is not
    			// modelReference, and the pair is added even then.
    			String [] Input = new String[2];
    			if(((Metaset) Myoperation.elements().get(elementIndex)).attributes().size()>0){
    				if(((Attribute)(((Metaset) Myoperation.elements().get(elementIndex))
    							.attributes().get(0))).getName().toString().equals("name")){
    					paremeterName=((Attribute)(((Metaset) Myoperation.elements().get(elementIndex))
    							.attributes().get(0))).getValue();
    					Input[0] = paremeterName;
    				}
    			}
    			if(((Metaset) Myoperation.elements().get(elementIndex)).elements().size()>0){
    				if(((Metaset)(((Metaset) Myoperation.elements().get(elementIndex))
    							.elements().get(0))).getName().toString().equals("modelReference")){
    					paremetermodelReference = ((Metaset) (((Metaset) Myoperation.elements().get(elementIndex))
    									.elements().get(0))).getText();
    					Input[1] = paremetermodelReference;
    					modelReferenceList.add(paremetermodelReference);
    				}
    			}
    			inputList.add(Input);
    		}else if(((Metaset) Myoperation.elements().get(elementIndex)).getName().equals("output")){
    			// Built like an input pair, with the same null slots when the first attribute or
    			// first child does not match.
    			String [] Output = new String[2];
    			if(((Metaset) Myoperation.elements().get(elementIndex)).attributes().size()>0){
    				if(((Attribute)(((Metaset) Myoperation.elements().get(elementIndex))
    							.attributes().get(0))).getName().toString().equals("name")){
    					paremeterName=((Attribute)(((Metaset) Myoperation.elements().get(elementIndex))
    							.attributes().get(0))).getText();
    					Output[0] = paremeterName;
    				}
    			}
    			if(((Metaset) Myoperation.elements().get(elementIndex)).elements().size() > 0){
    				if(((Metaset)(((Metaset) Myoperation.elements().get(elementIndex))
    							.elements().get(0))).getName().toString().equals("modelReference")){
    					paremetermodelReference = ((Metaset) (((Metaset) Myoperation.elements().get(elementIndex))
    									.elements().get(0))).getText();
    					Output[1] = paremetermodelReference;
    					modelReferenceList.add(paremetermodelReference);
    				}
    			}
    			outputList.add(Output);
    		}else if(((Metaset) Myoperation.elements().get(elementIndex)).getName().equals("effect")){
    			// Missing or empty text is dropped; otherwise the text goes both to effect and to
    			// modelReferenceList, as preconditions do below.
    			if(((Metaset) Myoperation.elements().get(elementIndex)).getText() != null 
    					&& ((Metaset) Myoperation.elements().get(elementIndex)).getText().length() > 0){
    				effect.add(((Metaset) Myoperation.elements().get(elementIndex)).getText());
    				modelReferenceList.add(((Metaset) Myoperation.elements().get(elementIndex)).getText());
    			}
    		}else if(((Metaset) Myoperation.elements().get(elementIndex)).getName().equals("precondition")){
    			if(((Metaset) Myoperation.elements().get(elementIndex)).getText() != null 
    					&& ((Metaset) Myoperation.elements().get(elementIndex)).getText().length() > 0){
    				precondition.add(((Metaset) Myoperation.elements().get(elementIndex)).getText());
    				modelReferenceList.add(((Metaset) Myoperation.elements().get(elementIndex)).getText());
    			}
    		}else if(((Metaset) Myoperation.elements().get(elementIndex)).getName().equals("QoSParameter")){
    			Metaset MS_QoS = (Metaset) Myoperation.elements().get(elementIndex);
    			// Only the first attribute is checked, so a matchGrade placed after another
    			// attribute leaves QoSGrade unchanged.
    			if(MS_QoS.attributes() != null && MS_QoS.attributes().size() > 0){
    				if(((Attribute)(MS_QoS.attributes().get(0)))
    						.getName().equals("matchGrade")){
    					QoSGrade = ((Attribute)(MS_QoS.attributes().get(0)))
								.getText();
    				}
    			}
    			for(int qosIndex =0 ; qosIndex < MS_QoS.elements().size(); qosIndex++){
    				// Each child of QoSParameter becomes one six-slot row of reference, match
    				// grade, weight, unit, upper limit and lower limit, with # marking a slot not
    				// yet filled.
    				String [] QoS = new String[6];
    				QoS[0] = "#";
    				QoS[1] = "#";
    				QoS[2] = "#";
    				QoS[3] = "#";
    				QoS[4] = "#";
    				QoS[5] = "#";
        			Metaset QoS_MS = (Metaset) MS_QoS.elements().get(qosIndex);
        			int qosAttrCount = QoS_MS.attributes().size();//如果下列函数出错则抛出异常
        			// Attributes fill slots 0 to 2 by name in any order, unlike the
        			// operation-level QoS grade, which is read only from the first attribute.
        			for(int qosAttrIndex = 0 ;qosAttrIndex < qosAttrCount ; qosAttrIndex++){
        				if(((Attribute) QoS_MS.attributes().get(qosAttrIndex))
        						.getName().toString().equals("modelReference")){
        					String Qos_modelReference = ((Attribute) QoS_MS.attributes().get(qosAttrIndex))
        												.getText();
        					if(Qos_modelReference != ""){
        						QoS[0] = Qos_modelReference;
        						modelReferenceList.add(Qos_modelReference);
        					}
        				}else if(((Attribute) QoS_MS.attributes().get(qosAttrIndex))
        						.getName().toString().equals("matchGrade")){
        					String Qos_matchGrade = ((Attribute) QoS_MS.attributes().get(qosAttrIndex))
									.getText();
        					if(Qos_matchGrade != ""){
        						QoS[1] = Qos_matchGrade;
        					}
        				}else if(((Attribute) QoS_MS.attributes().get(qosAttrIndex))
        						.getName().toString().equals("weight")){
        					String Qos_weight = ((Attribute) QoS_MS.attributes().get(qosAttrIndex))
									.getText();
        					if(Qos_weight != ""){
        						QoS[2] = Qos_weight;
        					}
        				}
        			}
        			// An unset grade becomes Exact and an unset weight becomes 1; unit and limits
        			// keep # when absent.
        			if(QoS[1].equals("#")){
        				QoS[1] = "Exact";
        			}
        			if(QoS[2].equals("#")){
        				QoS[2] = "1";
        			}
        			int qosChildCount = QoS_MS.elements().size();//如果下列函数出错则抛出异常
        			// Unit, UpperLimit and LowerLimit children fill slots 3 to 5, and a repeated
        			// child overwrites the earlier value.
        			for(int qosChildIndex = 0;qosChildIndex < qosChildCount; qosChildIndex++){
        				if(((Metaset) QoS_MS.elements().get(qosChildIndex)).getName().equals("Unit")){
        					String QoS_Unit = ((Metaset) QoS_MS.elements().get(qosChildIndex)).getText();
        					if(QoS_Unit != ""){
        						QoS[3] = QoS_Unit;
        						modelReferenceList.add(QoS_Unit);
        					}
        				}else if(((Metaset) QoS_MS.elements().get(qosChildIndex)).getName().equals("UpperLimit")){
        					String QoS_UpperLimit = ((Metaset) QoS_MS.elements().get(qosChildIndex)).getText();
        					if(QoS_UpperLimit != ""){
        						QoS[4] = QoS_UpperLimit;
        					}
        				}else if(((Metaset) QoS_MS.elements().get(qosChildIndex)).getName().equals("LowerLimit")){
        					String QoS_LowerLimit = ((Metaset) QoS_MS.elements().get(qosChildIndex)).getText();
        					if(QoS_LowerLimit != ""){
        						QoS[5] = QoS_LowerLimit;
        					}
        				}
        			}
        			// The row is stored before the bounds check, so a failing row is already in
        			// QoSList when the constructor throws.
        			QoSList.add(QoS);
        			//对于QoS边界检查。
        			float UpperLimit = Float.MAX_VALUE,LowerLimit = -Float.MAX_VALUE;
        			// A missing bound falls back to the widest float, so only two given bounds can
        			// conflict: upper 5 with lower 10 gives 5 < 10 and throws, while upper 5 alone
        			// compares with -Float.MAX_VALUE and passes.
        			if(QoS[4] != "#"){
        				// Non-numeric limit text makes parseFloat throw NumberFormatException,
        				// which also ends construction.
        				UpperLimit = Float.parseFloat(QoS[4]);
        			}
        			if(QoS[5] != "#"){
        				LowerLimit = Float.parseFloat(QoS[5]);
        			}
        			if(UpperLimit < LowerLimit){
        				System.out.println("UpperLimit < LowerLimit");
        				throw new Exception();
        			}
    			}
    		}
    	}
	}
}
