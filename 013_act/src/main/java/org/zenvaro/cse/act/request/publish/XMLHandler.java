/*
 * Extracts a service's operation name, input and output names with their model references, an
 * operation category and QoS entries from a parsed XML service description, and passes each value
 * to one shared SRT object. owlsAbstract walks an OWL-S document depth-first and routes matching
 * elements to the owls_* helpers. saAbstract reads the direct children of a WSDL-style root in two
 * passes: portType first, then message. Neither srt nor servicetype is ever reset, so results from
 * every call on one instance build up together.
 */
package org.zenvaro.cse.act.request.publish;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.zenvaro.cse.act.toolkit.FileOperator;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;

public class XMLHandler {
	private MetasetParser builder= MetasetParserFactory.getMetasetParser();
	private FileOperator fop=new FileOperator();
	/**
	 * Package-private so main can read the collected results straight from the handler after
	 * parsing.
	 */
	SRT srt=new SRT();
	/**
	 * Counts recorded operation names; owlsAbstract only calls owls_operationName while this is 0,
	 * so the first process element that yields a name wins.
	 */
	private int servicetype=0;
	public void owlsAbstract(Element element){
		Iterator<Element> i=element.elementIterator();//得到每个子元素的迭代类
		while(i.hasNext()){//遍历
			//初始化每个子元素
			Element element_Local=i.next();
			// The namespace URI gets a trailing '#' when it lacks one, so namespaces written with
			// or without it compare equal below.
			String name=element_Local.getNamespaceURI();
			if(!name.endsWith("#"))
				name=name+"#";
			String Qname=element_Local.getName();
			if((name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname.equals("AtomicProcess"))||(name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname.equals("CompositeProcess"))){
				if(servicetype==0)
					owls_operationName(element_Local);
			}else if(name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname.equals("Input")){
				owls_input(element_Local);
			}else if(name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname.equals("Output")){
				owls_output(element_Local);
			}else if(name.equals("http://www.daml.org/services/owl-s/1.1/Profile.owl#") && Qname.equals("serviceParameter")){
				owls_OperatopnCategoryandQoS(element_Local);
			}else if(name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl") && Qname.equals("hasPrecondition")){
				owls_precondition(element_Local);
			}else if(name.equals("http://www.daml.org/services/owl-s/1.1/Process.owl") && Qname.equals("hasResult")){
				owls_effect(element_Local);
			}
			// The recursion runs for every child, matched or not, so nested Input, Output and
			// serviceParameter elements are found at any depth, in document order.
			owlsAbstract(element_Local);//无论是否有子元素，都递归
		}
	}
	public void owls_RDFAttrandBase(Element element){
		List<Namespace> aList=element.declaredNamespaces();//声明的所有命名空间
		String regex="rdf|rdfs|xsd|owl|service|profile|process|grounding";
		String base=null;
		// Only an explicit base attribute or, failing that, the first unprefixed namespace is
		// used; once base is set the loop breaks.
		if(element.attribute("base")==null){//不包含base属性
			for(Namespace aa:aList){
				if(base==null){
					if(aa.getPrefix().equals("")){//无前缀的ns
						base=aa.getStringValue();
						// A value without ".owl" has any '#' turned into ".owl" and then ".owl"
						// appended.
						if(!base.contains(".owl")){
							if(base.contains("#"))
								base=base.replace("#", ".owl");
							base=base+".owl";
						}
					}
				}else break;
			}
		}else{
			base=element.attribute("base").getStringValue();
			if(!base.contains(".owl")){
				if(base.contains("#"))
					base=base.replace("#", ".owl");
				base=base+".owl";
			}
		}
	}
	public void owls_operationName(Element element){
		String oper=null;
		try{
		// ID takes precedence over about; when neither is present nothing is recorded and
		// servicetype stays 0, so a later process element can still supply the name.
		if(element.attributeValue("ID")!=null){//OWLS
			oper=element.attributeValue("ID");
			// A leading '#' is dropped, so "#GetPrice" becomes "GetPrice".
			if(oper.startsWith("#"))//起始位置为#符号
				oper=oper.substring(1);
			srt.setOperation(oper);
			servicetype++;//一次服务仅含一个operation
		}else if(element.attributeValue("about")!=null){
			oper=element.attributeValue("about");
			if(oper.startsWith("#"))//起始位置为#符号
				oper=oper.substring(1);
			srt.setOperation(oper);
			servicetype++;
		}
		}catch(NullPointerException e){
			e.printStackTrace();
			}
	}
	public void owls_input(Element element){
		try{
		String name=element.attributeValue("ID");	
		// The name and its model reference are passed only together, and only when a parameterType
		// child exists; the name itself may be null if ID is absent.
		if(element.element("parameterType")!=null){// name and modelreference
			String mr=element.element("parameterType").getText();
			srt.setInputName(name);
			srt.setInputModelReference(mr);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void owls_output(Element element){
		try{
		String name=element.attributeValue("ID");	
		if(element.element("parameterType")!=null){// name and modelreference
			String mr=element.element("parameterType").getText();
			srt.setOutputName(name);
			srt.setOutputModelReference(mr);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void owls_precondition(Element element){
	}
	
	public void owls_effect(Element element){
	}
	@SuppressWarnings("static-access")
	public void owls_OperatopnCategoryandQoS(Element element){
		// Starts as the text "null" rather than null, so the equals checks below cannot throw when
		// serviceParameterName is missing; in that case neither branch matches.
		String parename="null";
		if(element.element("ServiceParameter")!=null){
		    Element element_new=element.element("ServiceParameter");
		    if(element_new.element("serviceParameterName")!=null){
		    	parename=element_new.element("serviceParameterName").getText();
		    }
		    if(parename.equals("OperationCategory")){
		    	if(element_new.element("sParameter")!=null){
		    		if(element_new.element("sParameter").attribute("resource")!=null){
		    			// The category is the resource attribute of sParameter.
		    			String category=element_new.element("sParameter").attribute("resource").getValue();
		    			if(category!=null)
		    				srt.setOperationModelReference(category);	    			
		    		}
		    	}
		    }else if(parename.equals("QoS")){
		    	if(element_new.element("sParameter")!=null){
		    		if(element_new.element("sParameter").elements()!=null){
		    			if(!element_new.element("sParameter").elements().isEmpty()){
		    				// The first child of sParameter is treated as a container whose own
		    				// children are the individual QoS entries.
		    				Element QoS=(Element)element_new.element("sParameter").elements().get(0);
		    				int qos_number=QoS.elements().size();
		    				for(int i=0;i<qos_number;i++){
		    					Element qos=(Element)QoS.elements().get(i);
		    					String URL=null;
		    					if(qos.getNamespaceURI()!=null && qos.getQName()!=null)
		    						URL=qos.getNamespaceURI()+qos.getQName().getName();
		    					srt.setQosModelReferenceList(URL);
		    					if(qos.attribute("HasUnit")!=null){
		    						String Unit=qos.attribute("HasUnit").getValue();
		    						srt.setUnit(Unit);
		    					}else srt.setUnit(null);
		    					if(qos.attribute("HasUpperLimit")!=null){
		    						String UpperLimit=qos.attribute("HasUpperLimit").getValue();
		    						srt.setUpper(UpperLimit);
		    					}else srt.setUpper(null);
		    					if(qos.attribute("HasLowerLimit")!=null){
		    						String LowerLimit=qos.attribute("HasLowerLimit").getValue();
		    						srt.setLower(LowerLimit);
		    					}else srt.setLower(null);
		    				}
		    			}
		    		}
		    	}
		    }//end to judge QoS OR OperationCategory
		}//end to judge if exist
	}
	/**
	 * First pass: finds the first portType child and reads its first operation, then stops at the
	 * break below.
	 */
	public void saAbstract(Element element){
		String input_message=null,output_message=null;
		Iterator<Element> i=element.elementIterator();//得到每个子元素的迭代类
		//主要是根据portType这个元素得到输入input、output、function以及Qos情况
		while(i.hasNext()){//遍历
			//初始化每个子元素
			Element element_local=i.next();
			String name=element_local.getNamespaceURI();
			String QName=element_local.getName();
			// Namespaces get a trailing '/' before comparison, mirroring the '#' handling in
			// owlsAbstract.
			if(!name.endsWith("/"))
				name=name+"/";
			if(name.equals("http://schemas.xmlsoap.org/wsdl/") && QName.equals("portType")){
				Element element_oper=element_local.element("operation");//get the operation
					if(element_oper!=null){
			    		if(element_oper.attributeValue("name")!=null){
			    			String oper=element_oper.attributeValue("name");
			    			srt.setOperation(oper);
		    				//operation的输入与输出消息
		    				if(element_oper.element("input")!=null){
		    					if(element_oper.element("input").attributeValue("message")!=null)
		    						input_message=element_oper.element("input").attributeValue("message").replace("tns:", "");
		    				}
		    				if(element_oper.element("output")!=null){
		    					if(element_oper.element("output").attributeValue("message")!=null)
		    						output_message=element_oper.element("output").attributeValue("message").replace("tns:", "");
		    				}
				    	}
					}
			    		//attrExtensions and qos get modelreference
			    		if(element_local.element("attrExtensions")!=null){
			    			// The operation category comes from attrExtensions on the portType
			    			// itself, not on the operation.
			    			if(element_local.element("attrExtensions").attribute("modelReference")!=null){
			    				String oper_mod=element_local.element("attrExtensions").attribute("modelReference").getText();
			    				srt.setOperationModelReference(oper_mod);
			    			}
			    		}
			    		// With no operation element the QoS loop runs zero times.
			    		int num=element_oper==null?0:element_oper.elements().size();
			    		for (int ii=0;ii<num;ii++){
			    			Element element_qos=(Element)element_oper.elements().get(ii);
			    			// Only children named qos count as QoS entries; input, output and
			    			// anything else are skipped.
			    			if("qos".equals(element_qos.getName())){
			    				String qosmr=element_qos.attribute("name").getValue();
			    				srt.setQosModelReferenceList(qosmr);
			    				if(element_qos.attribute("unit")!=null){
			    					String unitmr=element_qos.attribute("unit").getValue();
			    					srt.setUnit(unitmr);
			    				}else srt.setUnit(null);
			    				if(element_qos.attribute("upperLimit")!=null){
			    					String upperLimit=element_qos.attribute("upperLimit").getValue();
			    					srt.setUpper(upperLimit);
			    				}else srt.setUpper(null);
			    				if(element_qos.attribute("lowerLimit")!=null){
			    					String lowerLimit=element_qos.attribute("lowerLimit").getValue();
			    					srt.setLower(lowerLimit);
			    				}else srt.setLower(null);
			    			}
			    		}
				break;
			}//end to judge portType element
		}//end with get operation, qos, attrExtensions
		
		//根据message属性来加载输入参数与输出参数
		i=element.elementIterator();
		while(i.hasNext()){
			Element element_local=i.next();
			String name=element_local.getNamespaceURI();
			String QName=element_local.getName();
			if(!name.endsWith("/"))
				name=name+"/";
			if(name.equals("http://schemas.xmlsoap.org/wsdl/") && QName.equals("message")){//获取element的QName
				String message=element_local.attributeValue("name");
				//Preserving Semantic input
				if(message.equals(input_message)){//是输入
					 Iterator<Element> j=element_local.elementIterator();
					 while(j.hasNext()){
						 // Every child of the matching message is taken as one parameter, passing
						 // its name and modelReference attributes, either of which may be null.
						 Element element_mess=j.next();
						 String input_name=element_mess.attributeValue("name");
						 String imr=element_mess.attributeValue("modelReference");
						 srt.setInputName(input_name);
						 srt.setInputModelReference(imr);
					 }
				}
				//preserving output
				if(message.equals(output_message)){
					 Iterator<Element> j=element_local.elementIterator();
					 while(j.hasNext()){
						 Element element_mess=j.next();
						 String output_name=element_mess.attributeValue("name");
						 String imr=element_mess.attributeValue("modelReference");
						 srt.setOutputName(output_name);
						 srt.setOutputModelReference(imr);
					 }
				}
			}
		}
	}
	
	public static void main(String[] args)throws DocumentException{
		XMLHandler hh=new XMLHandler();
		SAXReader reader=new SAXReader();//创建SAX解析器
		// Reads a fixed local OWL-S file; only the OWL-S path (owlsAbstract) is exercised here.
		String dir="C:\\book_pricereviewbook_service.owls";
		long start=System.currentTimeMillis();
		Document document=reader.read(new File(dir));//通过Reader类的read（）方法读入xml文件
		Element root=document.getRootElement();//得到根元素
		hh.owlsAbstract(root);
		SRT srt=hh.srt;
		// Prints whatever srt.setSRT() returns after the document walk has filled srt.
		System.out.println(srt.setSRT());	
		// The elapsed time covers file parsing, the document walk and the output above.
		long end=System.currentTimeMillis();
		synchronized(XMLHandler.class){
			System.out.println("publishRequest Tasks Time:" + (end - start) + " milliseconds");}
	}
}
