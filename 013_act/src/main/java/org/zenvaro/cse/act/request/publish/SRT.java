/*
 * Collects the parts of a service request through setters, then setSRT turns them into a
 * ServiceRequest Metaset tree and returns it as XML text. Single-valued setters overwrite a field,
 * while the input, output and QoS setters append to lists that setSRT reads in step by index, so
 * calls for one item must be made in matching order. Lists keep growing across setSRT calls; clean
 * empties them so the object can be reused for another request.
 */
package org.zenvaro.cse.act.request.publish;

import java.util.ArrayList;

import org.beltavex.xservices.rt.metaset.MetasetBuilder;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

/**
 * Example general requirements oriented service request 面向SOA平台的通用请求
 * ===========RequestAggregation SRT_format_Example.xml============= service
 * ServiceRequest ---------- (max="10000")(unique)(required) BusinessInfo
 * (unique)(not required) operation (unique)(required)----------(name="com")
 * (matchGrade="Exact") input (not unique)(not required)---------- name
 * modelReference output (not unique)(not required)---------- name
 * modelReference precondition (not unique)(not required)----------
 * effect(unique)(not required) ----------
 * */


public class SRT {
	/**
	 * Appended by setModelReferenceList and emptied by clean; setSRT does not read it.
	 */
	public ArrayList<String> modelReferenceList = new ArrayList<String>();
	
	// attributes
	
	// 业务的自然语言描述
	private String BusinessInfo;

	// operation
	// 操作名称
	private String operation;
	/**
	 * operationModelReference： 请求操作的类型,用于限定诸如"实现数学函数计算" 或
	 * "通过用户名及密码登陆邮箱服务"的类别之类的语义信息
	 */
	
	private String operationModelReference;

	// input list
	// 输入的名称
	private ArrayList<String> inputNameList = new ArrayList<String>();
	// 输入的类型
	private ArrayList<String> inputModelReferenceList = new ArrayList<String>();
	// output list
	private ArrayList<String> outputNameList = new ArrayList<String>();
	/**
	 * Paired with outputNameList by position: setSRT reads one entry for each output name, so this
	 * list needs at least as many entries.
	 */
	private ArrayList<String> outputModelReferenceList = new ArrayList<String>();
	// Precondition and Effect
	private String Precondition;
	private String Effect;

	// QoS
	private ArrayList<String> qosModelReferenceList = new ArrayList<String>();
	/**
	 * Unit, upper and lower entries line up with qosModelReferenceList by index; add null where a
	 * QoS item lacks a value so later items stay aligned, since setSRT skips null entries.
	 */
	private ArrayList<String> UnitList = new ArrayList<String>();
	private ArrayList<String> UpperList = new ArrayList<String>();
	private ArrayList<String> LowerList = new ArrayList<String>();
	
	/**
	 * Empties every list and nulls business info, the operation model reference, precondition and
	 * effect, readying the object for a new request.
	 */
	public void clean(){
		// clean ArrayList
		this.modelReferenceList.clear();
		// attributes
		this.BusinessInfo = null;
		// operation
		String operation = null;
		this.operationModelReference = null;
		String comment = null;

		this.inputNameList.clear();
		this.inputModelReferenceList.clear();
		this.outputNameList.clear();
		this.outputModelReferenceList.clear();
	
		
		// Precondition and Effect
		this.Precondition = null;
		this.Effect = null;

		// QoS
		this.qosModelReferenceList.clear();
		this.UnitList.clear();
		this.UpperList.clear();
		this.LowerList.clear();
	}
	
	public void setBusinessInfo(String businessInfo) {
		BusinessInfo = businessInfo;
	}


	public void setEffect(String effect) {
		Effect = effect;
	}


	/**
	 * Appends rather than replaces; the n-th call pairs with the n-th setInputName call.
	 */
	public void setInputModelReference(String inputModelReference) {
		inputModelReferenceList.add(inputModelReference);
	}


	public void setInputName(String inputName) {
		inputNameList.add(inputName);
	}


	public void setModelReferenceList(String mr) {
		modelReferenceList.add(mr);
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setOperationModelReference(String operationModelReference) {
		this.operationModelReference = operationModelReference;
	}


	public void setOutputModelReference(String outputModelReference) {
		outputModelReferenceList.add(outputModelReference);
	}


	public void setOutputName(String outputName) {
		outputNameList.add(outputName);
	}


	public void setPrecondition(String precondition) {
		Precondition = precondition;
	}
	public void setQosModelReferenceList(String qosModelReference) {
		qosModelReferenceList.add(qosModelReference);
	}


	public void setLower(String lower) {
		LowerList.add(lower);
	}


	public void setUnit(String unit) {
		UnitList.add(unit);
	}


	public void setUpper(String upper) {
		UpperList.add(upper);
	}


	/**
	 * Builds the tree afresh on each call from the current fields and lists without clearing them,
	 * so calling it twice in a row gives the same XML.
	 */
	public String setSRT() {
		String text = null;
		MetasetBuilder mb = MetasetBuilder.getInstance();
		Metaset service = mb.newMetaset("ServiceRequest");
		Attribute maxServiceNum = mb.newAttribute("MaxServiceNumber", "10000");
		service.add(maxServiceNum);

		Metaset binfo = mb.newMetaset("BusinessInfo");
		// The BusinessInfo element is always added; only its text depends on the field having been
		// set.
		if (BusinessInfo != null) {
			binfo.setText(BusinessInfo);
		}
		service.add(binfo);

		Metaset opr = mb.newMetaset("operation");
		Attribute name = mb.newAttribute("name", operation);
		opr.add(name);
		// Operation matching is marked Fuzzy here, as is QoS matching below, whatever the caller
		// sets.
		Attribute matchGrade = mb.newAttribute("matchGrade", "Fuzzy");
		opr.add(matchGrade);

		Attribute reference = mb.newAttribute("modelReference",
				operationModelReference);
		opr.add(reference);

		// Each input name becomes an input element with a name attribute and a modelReference
		// child; if inputModelReferenceList is shorter than inputNameList, get(i) throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < inputNameList.size(); i++) {

			Metaset in = mb.newMetaset("input");
			Attribute in_name = mb.newAttribute("name", inputNameList.get(i));
			Metaset in_mr = mb.newMetaset("modelReference");
			in_mr.setText(inputModelReferenceList.get(i));

			in.add(in_name);
			in.add(in_mr);
			opr.add(in);

		}

		for (int i = 0; i < outputNameList.size(); i++) {

			Metaset out = mb.newMetaset("output");
			Attribute out_name = mb.newAttribute("name", outputNameList.get(i));
			Metaset out_mr = mb.newMetaset("modelReference");
			out_mr.setText(outputModelReferenceList.get(i));

			out.add(out_name);
			out.add(out_mr);
			opr.add(out);
		}
		// Precondition and effect elements are added after all inputs and outputs, whether or not
		// their fields were set.
		Metaset pp = mb.newMetaset("precondition");
		pp.setText(Precondition);
		Metaset ee = mb.newMetaset("effect");
		ee.setText(Effect);
		opr.add(pp);
		opr.add(ee);

		Metaset qsp = mb.newMetaset("QoSParameter");
		Attribute qos_match = mb.newAttribute("matchGrade", "Fuzzy");
		qsp.add(qos_match);

		for (int i = 0; i < qosModelReferenceList.size(); i++) {
			Metaset qq = mb.newMetaset("Qos");
			Attribute aa_qos = mb.newAttribute("modelReference",
					qosModelReferenceList.get(i));
			qq.add(aa_qos);
			// Example: QoS references [A, B] with units ["ms", null] give A a Unit child and B
			// none; the unit, upper and lower lists each need at least as many entries as there
			// are QoS references.
			if (UnitList.get(i)!=null) {
				Metaset unit = mb.newMetaset("Unit");
				unit.setText(UnitList.get(i));
				qq.add(unit);
			}
			if (UpperList.get(i)!=null) {
				Metaset value = mb.newMetaset("UpperLimit");
				value.setText(UpperList.get(i));
				qq.add(value);
			}
			if (LowerList.get(i)!=null) {
				Metaset trend = mb.newMetaset("LowerLimit");
				trend.setText(LowerList.get(i));
				qq.add(trend);
			}
			qsp.add(qq);
		}

		opr.add(qsp);

		service.add(opr);
		// The operation, with its QoSParameter last, was attached just before this, so toXML
		// serializes the complete tree.
		text = service.toXML();
		return text;
	}

}
