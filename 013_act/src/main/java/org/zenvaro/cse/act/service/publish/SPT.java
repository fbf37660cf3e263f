/*
 * Collects the parts of one service description through setters and renders them as a Metaset XML
 * tree in setSPT. Scalar setters overwrite their field, while list setters append, so each
 * repeated call adds an entry. Several lists are read in parallel by index: input names with input
 * references, output names with output references, and QoS references with the unit, upper and
 * lower lists. clean() empties every field, so one instance can be reused for the next document.
 */
package org.zenvaro.cse.act.service.publish;

import java.util.ArrayList;

import org.beltavex.xservices.rt.metaset.MetasetBuilder;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;

public class SPT
{
	/**
	 * Each entry becomes a numbered modelReference attribute on the Service element.
	 */
	public ArrayList<String> modelReferenceList=new ArrayList<String>();
	private String ServiceName;
	private String BusinessInfo;
	private String wsdl;
	private String Semantic_description;
	private String operation;
	private String operationModelReference;
	private String comment;
	/**
	 * setSPT walks the name list and reads the reference at the same index, so callers must add
	 * exactly one reference per input name; the output lists follow the same rule.
	 */
	private ArrayList<String> inputNameList=new ArrayList<String>();
	private ArrayList<String> inputModelReferenceList=new ArrayList<String>();
	private ArrayList<String> outputNameList=new ArrayList<String>();
	private ArrayList<String> outputModelReferenceList=new ArrayList<String>();
	private String Precondition;
	private String Effect;
	/**
	 * For each QoS reference, UnitList, UpperList and LowerList must each hold one entry at the
	 * same index; a null entry is allowed and only drops that child element.
	 */
	private ArrayList<String> qosModelReferenceList=new ArrayList<String>();
	private ArrayList<String> UnitList=new ArrayList<String>();
	private ArrayList<String> UpperList=new ArrayList<String>();
	private ArrayList<String> LowerList=new ArrayList<String>();
	/**
	 * Resets all state after a call to setSPT so that values from the last document do not carry
	 * over into the next one.
	 */
	public void clean()
	{
		modelReferenceList.clear();
		ServiceName=null;
		BusinessInfo=null;
		wsdl=null;
		Semantic_description=null;
		operation=null;
		operationModelReference=null;
		comment=null;
		inputNameList.clear();
		inputModelReferenceList.clear();
		outputNameList.clear();
		outputModelReferenceList.clear();
		Precondition=null;
		Effect=null;
		qosModelReferenceList.clear();
		UnitList.clear();
		UpperList.clear();
		LowerList.clear();
	}
	public void setBusinessInfo(String businessInfo) {
		BusinessInfo = businessInfo;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setEffect(String effect) {
		Effect = effect;
	}
	
	public void setInputModelReference(String inputModelReference) {
		inputModelReferenceList.add(inputModelReference);
	}
	public void setInputName(String inputName) {
		inputNameList.add(inputName);
	}

	public void setModelReferenceList(String mr) {
		this.modelReferenceList.add(mr);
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

	public void setSemantic_description(String semantic_description) {
		Semantic_description = semantic_description;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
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
	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}
	/**
	 * Reads the collected fields and changes none of them, returning the XML text of a newly built
	 * Service tree.
	 */
	public String setSPT()
	{
		
		MetasetBuilder mb=MetasetBuilder.getInstance();
		Metaset service=mb.newMetaset("Service");
		//添加多个关联关系
		for(int i=1;i<=modelReferenceList.size();i++)
		{
			Attribute aa=mb.newAttribute("modelReference"+String.valueOf(i), modelReferenceList.get(i-1));
			service.add(aa);
		}	
		//添加servicename
		Metaset serviceName=mb.newMetaset("ServiceName");
		serviceName.setText(ServiceName);
		service.add(serviceName);
		
		//添加BusinessInfo
		Metaset binfo=mb.newMetaset("BusinessInfo");
		binfo.setText(BusinessInfo);
		service.add(binfo);
		
		//添加wsdl
		Metaset ww=mb.newMetaset("wsdl");
		ww.setText(wsdl);
		service.add(ww);
		
		//添加sd
		Metaset sd=mb.newMetaset("SemanticDescription");
		sd.setText(Semantic_description);
		service.add(sd);
		//添加操作名
		Metaset opr=mb.newMetaset("operation");
		Attribute name=mb.newAttribute("name", operation);
		opr.add(name);
		Attribute reference=mb.newAttribute("modelReference", operationModelReference);
		opr.add(reference);
		Metaset cc=mb.newMetaset("comment");
		cc.setText(comment);
		opr.add(cc);
		
		//添加inputlist
		for(int i=0;i<inputNameList.size();i++)
		{
			Metaset in=mb.newMetaset("input");
			Attribute in_name=mb.newAttribute("name", inputNameList.get(i));
			Metaset in_mr=mb.newMetaset("modelReference");
			in_mr.setText(inputModelReferenceList.get(i));
			in.add(in_name);
			in.add(in_mr);
			opr.add(in);
		}
		
		//添加outputList
		for(int i=0;i<outputNameList.size();i++)
		{
			Metaset out=mb.newMetaset("output");
			Attribute out_name=mb.newAttribute("name", outputNameList.get(i));
			Metaset out_mr=mb.newMetaset("modelReference");
			out_mr.setText(outputModelReferenceList.get(i));
			out.add(out_name);
			out.add(out_mr);
			opr.add(out);
		}
		//添加precondition和effect
		Metaset pp=mb.newMetaset("precondition");
		pp.setText(Precondition);
		Metaset ee=mb.newMetaset("effect");
		ee.setText(Effect);
		opr.add(pp);
		opr.add(ee);
		
		//添加QOSlist
		for(int i=0;i<qosModelReferenceList.size();i++)
		{
			Metaset qq=mb.newMetaset("Qos");
			Attribute aa_qos=mb.newAttribute("modelReference", qosModelReferenceList.get(i));
			qq.add(aa_qos);
			if(UnitList.get(i)!=null) {
				Metaset unit=mb.newMetaset("Unit");
				unit.setText(UnitList.get(i));
				qq.add(unit);
			}
			if(UpperList.get(i)!=null) {
				Metaset value=mb.newMetaset("UpperLimit");
				value.setText(UpperList.get(i));
				qq.add(value);
			}
			if(LowerList.get(i)!=null) {
				Metaset trend=mb.newMetaset("LowerLimit");
				trend.setText(LowerList.get(i));
				qq.add(trend);
			}
			opr.add(qq);
		}
		// The operation is attached last, so it follows the description elements in the output.
		service.add(opr);
		return service.toXML();
	}
}
