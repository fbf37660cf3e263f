/*
 * Reads an OWL-S service description and fills one SPT with what it finds: the semantic base,
 * imported ontologies, service name, WSDL location and host prefix, operation name, description,
 * inputs, outputs, operation category and QoS terms. owlsAbstract walks the dom4j element tree
 * depth first, matches each child by namespace and local name, and hands it to an owls_ method
 * that writes into the shared spt field. The times and servicetype counters live on the instance,
 * so base extraction and operation naming happen once per instance, not once per document. The
 * str2metaset overloads parse text or a file's content into a Metaset, and saAbstract hands a path
 * to WSDLConvertion.
 */
package org.zenvaro.cse.act.service.publish;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Metaset;
import org.zenvaro.cse.act.toolkit.FileOperator;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultAttribute;

/**
 * Parses Metaset content and walks OWL-S documents, collecting the service
 * description into an SPT.
 */
public class XMLHandler {
	/**
	 * Obtained once from the factory and reused by both str2metaset overloads.
	 */
	private MetasetParser builder = MetasetParserFactory.getMetasetParser();

	private FileOperator fop = new FileOperator();

	/**
	 * Collects every value the handlers extract and is never reset, so each document needs a fresh
	 * XMLHandler; package-private so main can read it after the walk.
	 */
	SPT spt = new SPT();

	/**
	 * Stays 0 only until owlsAbstract visits its first child, so owls_RDFAttrandBase runs for the
	 * root call and for no later call on this instance.
	 */
	private int times = 0;

	/**
	 * Counts stored operation names; once it is nonzero, later process elements are skipped.
	 */
	private int servicetype = 0;

	public XMLHandler() {

	}

	/**
	 * Encodes fContent as UTF-8 and parses it with builder; the second argument is not read. A
	 * parse failure is printed and null is returned.
	 */
	public Metaset str2metaset(String fContent, String s) {

		Metaset xml = null;
		InputStream inputs = null;
		try {
			inputs = new ByteArrayInputStream(fContent.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			xml = builder.parse(inputs);
		} catch (MetasetParsingException e) {
			e.printStackTrace();
		}
		return xml;
	}

	public Metaset str2metaset(String fPath) {
		Metaset xml = null;
		InputStream inputs = null;

		// The text returned by fop is encoded and parsed as in the other overload; a parse failure
		// is printed and null is returned.
		String fContent = fop.fileReader(fPath);

		try {
			inputs = new ByteArrayInputStream(fContent.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			xml = builder.parse(inputs);
		} catch (MetasetParsingException e) {
			e.printStackTrace();
		}

		return xml;
	}

	/**
	 * Each child is first dispatched and then recursed into, so handlers fire in document order
	 * for elements at every depth, including those nested inside an element that was already
	 * handled.
	 */
	public void owlsAbstract(Element element) {

		// if XML has RDF,Attribute,Base and so on
		if (times == 0) {
			owls_RDFAttrandBase(element);
		}

		// run every node
		Iterator<Element> i = element.elementIterator();
		while (i.hasNext()) {
			Element element_Local = i.next();
			String name = element_Local.getNamespaceURI();
			// Adds a trailing "#" so a namespace written either way matches the hash-terminated
			// constants below; a Service.owl namespace without a hash becomes the same as one with
			// it.
			if (!name.endsWith("#")) {
				name = name + "#";
			}

			String Qname = element_Local.getName();
			if (name.equals("http://www.w3.org/2002/07/owl#")
					&& Qname.equals("imports")) {

				owls_import(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Service.owl#")
					&& Qname.equals("Service")) {

				owls_servicename(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Grounding.owl#")
					&& Qname.equals("wsdlDocument")) {

				owls_WSDLDoc(element_Local);
			} else if ((name
					.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname
					.equals("AtomicProcess"))
					|| (name
							.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#") && Qname
							.equals("CompositeProcess"))) {
				// Only the first process element that yields a name sets the operation.
				if (servicetype == 0) {
					owls_operationName(element_Local);
				}
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Profile.owl#")
					&& Qname.equals("textDescription")) {
				owls_operationcomment(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#")
					&& Qname.equals("Input")) {
				owls_input(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Process.owl#")
					&& Qname.equals("Output")) {
				owls_output(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Profile.owl#")
					&& Qname.equals("serviceParameter")) {
				owls_OperatopnCategoryandQoS(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Process.owl")
					&& Qname.equals("hasPrecondition")) {
				owls_precondition(element_Local);
			} else if (name
					.equals("http://www.daml.org/services/owl-s/1.1/Process.owl")
					&& Qname.equals("hasResult")) {
				owls_effect(element_Local);
			}
			// Incremented before recursing so the child call sees a nonzero count and skips base
			// extraction.
			times++;
			owlsAbstract(element_Local);
		}
	}

	/**
	 * Sets the semantic description from an attribute named base or, if there is none, from the
	 * first declared namespace with an empty prefix. A value lacking ".owl" gets ".owl" appended,
	 * so "x/onto" becomes "x/onto.owl".
	 */
	public void owls_RDFAttrandBase(Element element) {
		List<Namespace> aList = element.declaredNamespaces();
		String regex = "rdf|rdfs|xsd|owl|service|profile|process|grounding";
		String base = null;
		if (element.attribute("base") == null) {
			for (Namespace aa : aList) {

				// The null check on base keeps only the first default namespace; later ones are
				// ignored.
				if (base == null && aa.getPrefix().equals("")) {
					base = aa.getStringValue();

					if (!base.contains(".owl")) {
						if (base.contains("#")) {
							base = base.replace("#", ".owl");
						}
						base = base + ".owl";
					}

					spt.setSemantic_description(base);
				}
			}
		} else {
			base = element.attribute("base").getStringValue();
			if (!base.contains(".owl")) {
				if (base.contains("#")) {
					base = base.replace("#", ".owl");
				}
				base = base + ".owl";
			}
			spt.setSemantic_description(base);
		}

	}

	/**
	 * Input: <owl:imports rdf:resource="http://127.0.0.1:8082/ontology_UNSPSCv6.owl"/>
	 * Extracts: ontology_UNSPSCv6.owl
	 */
	public void owls_import(Element element) {
		// attributes of owl:imports
		// get ontology from "http://127.0.0.1:8082/ontology_UNSPSCv6.owl"
		List<DefaultAttribute> aList = element.attributes();

		try {
			// Every attribute is checked, not just the resource. Values that point at any of the
			// four OWL-S core ontologies are skipped, so only domain ontologies are kept.
			for (DefaultAttribute mm : aList) {
				String s = mm.getValue();

				if (!s
						.contains("http://www.daml.org/services/owl-s/1.1/Service.owl")
						&& !s
								.contains("http://www.daml.org/services/owl-s/1.1/Profile.owl")
						&& !s
								.contains("http://www.daml.org/services/owl-s/1.1/Process.owl")
						&& !s
								.contains("http://www.daml.org/services/owl-s/1.1/Grounding.owl")) {
					// replace removes every "#", so "a/onto.owl#" is stored as "a/onto.owl".
					if (s.endsWith("#")) {
						s = s.replace("#", "");
					}

					// Duplicate imports are stored once.
					if (!spt.modelReferenceList.contains(s)) {
						spt.setModelReferenceList(s);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Input: <profile:Service rdf:ID="book_price_service">
	 * Extracts: book_price_service
	 */
	public void owls_servicename(Element element) {

		try {

			// View rdf:ID
			String sn = element.attributeValue("ID");
			// Falls back to about when ID is missing or empty; if both are missing, null is stored
			// as the service name.
			if (sn == null || sn.length() <= 0) {
				// View about
				sn = element.attributeValue("about");
			}

			spt.setServiceName(sn);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Input: <grounding:wsdlDocument rdf:datatype=
	 * "http://www.w3.org/2001/XMLSchema#anyURI"> http://192.168.0.42:8080/WebService/
	 * book_price_review/book_price_review.wsdl </grounding:wsdlDocument>
	 * Extracts: http://192.168.0.42:8080/WebService/book_price_review/book_price_review
	 * .wsdl
	 */
	public void owls_WSDLDoc(Element element) {
		try {

			// The full element text, whitespace included, is stored as the WSDL location.
			String wsdl = element.getText();

			spt.setWsdl(wsdl);

			if (wsdl.contains("/")) {
				int index = wsdl.indexOf("//");
				int second_index = wsdl.indexOf("/", index + 2);

				if (second_index > 0) {
					String businessInfo = wsdl.substring(0, second_index);
					spt.setBusinessInfo(businessInfo);
				} else {
					spt.setBusinessInfo(wsdl);
				}
			} else {
				spt.setBusinessInfo(wsdl);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Input: <process:AtomicProcess rdf:ID="book_price_service_AtomicProcess">
	 * Extracts: book_price_service_AtomicProcess
	 */
	public void owls_operationName(Element element) {

		String oper = null;

		try {

			// View rdf:ID
			if (element.attributeValue("ID") != null) {
				oper = element.attributeValue("ID");
				// cut the "#"

				if (oper.startsWith("#")) {
					oper = oper.substring(1);
				}

				spt.setOperation(oper);
				servicetype++;

			} else if (element.attributeValue("about") != null) {
				// View about
				oper = element.attributeValue("about");

				if (oper.startsWith("#")) {
					oper = oper.substring(1);
				}
				spt.setOperation(oper);
				servicetype++;
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Input: <profile:textDescription> This service returns book's price. </profile:
	 * textDescription> Extracts: This service returns book's price.
	 */
	public void owls_operationcomment(Element element) {

		// Starts empty, so if reading the text throws, an empty comment is still stored.
		String comment = "";
		try {
			comment = element.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}

		spt.setComment(comment);

	}

	/**
	 * Input: <process:parameterType rdf:datatype
	 * ="http://www.w3.org/2001/XMLSchema#anyURI"> http:
	 * //127.0.0.1:8082/ontology_UNSPSCv6.owl#46171501</process:parameterType>
	 * Extracts: http: //127.0.0.1:8082/ontology_UNSPSCv6.owl#46171501 together
	 * with the parameter ID
	 */
	public void owls_input(Element element) {
		try {
			// The name and its model reference are stored together only when a parameterType child
			// exists, so a name is never stored without its reference; the name is null when ID is
			// absent.
			String name = element.attributeValue("ID");
			if (element.element("parameterType") != null) {
				String mr = element.element("parameterType").getText();
				spt.setInputName(name);
				spt.setInputModelReference(mr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Input: <process:parameterType rdf:datatype
	 * ="http://www.w3.org/2001/XMLSchema#anyURI">
	 * http://127.0.0.1:8082/ontology_UNSPSCv6
	 * .owl#54101508</process:parameterType> Extracts: http:
	 * //127.0.0.1:8082/ontology_UNSPSCv6.owl#54101508 together with the
	 * parameter ID
	 */
	public void owls_output(Element element) {

		try {
			// Same pairing rule as owls_input: name and reference are stored only when
			// parameterType is present.
			String name = element.attributeValue("ID");
			if (element.element("parameterType") != null) {
				String mr = element.element("parameterType").getText();

				spt.setOutputName(name);
				spt.setOutputModelReference(mr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void owls_precondition(Element element) {

	}

	public void owls_effect(Element element) {

	}

	/**
	 * Operation category and QoS. Input: <profile:serviceParameter>
	 * <profile:ServiceParameter rdf:ID="categories"> <profile:serviceParameterName
	 * rdf:datatype="http://www.w3.org/2001/XMLSchema#string"> OperationCategory
	 * </profile:serviceParameterName>
	 * <profile:sParameter rdf:resource="#OperationCategory"/>
	 * </profile:ServiceParameter> Extracts: #OperationCategory
	 * </profile:serviceParameter> <profile:serviceParameter>
	 * <profile:ServiceParameter rdf:ID="QoS"> <profile:serviceParameterName
	 * rdf:datatype="http://www.w3.org/2001/XMLSchema#string"> QoS
	 * </profile:serviceParameterName> <profile:sParameter> <qos:QoS>
	 * <qos:Accuracy HasLowerLimit="0.5" HasUnit="per"/> </qos:QoS>
	 * </profile:sParameter> </profile:ServiceParameter> Extracts: <qos: Accuracy
	 * HasLowerLimit="0.5" HasUnit="per"/>
	 */
	public void owls_OperatopnCategoryandQoS(Element element) {

		// The "null" text matches neither label, so a parameter with no name element is ignored.
		// The name text must equal the label exactly, with no surrounding whitespace.
		String parename = "null";

		if (element.element("ServiceParameter") != null) {
			Element element_new = element.element("ServiceParameter");
			// Name label
			if (element_new.element("serviceParameterName") != null) {

				parename = element_new.element("serviceParameterName").getText();
			}
			// If OperatopnCategory
			// 1. With OperatopnCategory but without Service category
			if (parename.equals("OperationCategory")) {
				// Get Operation Category

				if (element_new.element("sParameter") != null
						&& element_new.element("sParameter").attribute(
								"resource") != null) {
					// The resource value is stored as written, for example "#OperationCategory"
					// with its leading hash.
					String category = element_new.element("sParameter")
							.attribute("resource").getValue();

					if (category != null) {
						spt.setOperationModelReference(category);
					}
				}
			}
			// If QoS
			else if (parename.equals("QoS")) {
				// Get QoS
				if (element_new.element("sParameter") != null
						&& element_new.element("sParameter").elements() != null
						&& !element_new.element("sParameter").elements().isEmpty()) {
					// Only the first child of sParameter is read, as the QoS container; each of
					// its children is one QoS term.
					Element QoS = (Element) element_new.element("sParameter").elements()
							.get(0);
					int qos_number = QoS.elements().size();

					for (int i = 0; i < qos_number; i++) {
						Element qos = (Element) QoS.elements().get(i);
						String URL = null;
						if (qos.getNamespaceURI() != null
								&& qos.getQName() != null) {
							// The term reference joins the namespace URI and local name, so a
							// namespace ending in "#" plus Accuracy gives one reference ending in
							// "#Accuracy". If either part is null, null is stored.
							URL = qos.getNamespaceURI()
									+ qos.getQName().getName();
						}
						spt.setQosModelReferenceList(URL);

						// Unit, upper and lower are set once per term, with null when the
						// attribute is missing, so these three lists stay in step with the QoS
						// reference list.
						if (qos.attribute("HasUnit") != null) {
							String Unit = qos.attribute("HasUnit").getValue();
							spt.setUnit(Unit);
						} else {
							spt.setUnit(null);
						}

						if (qos.attribute("HasUpperLimit") != null) {
							String UpperLimit = qos.attribute("HasUpperLimit")
									.getValue();
							spt.setUpper(UpperLimit);
						} else {
							spt.setUpper(null);
						}

						if (qos.attribute("HasLowerLimit") != null) {
							String LowerLimit = qos.attribute("HasLowerLimit")
									.getValue();
							spt.setLower(LowerLimit);
						} else {
							spt.setLower(null);
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Hands the path to a new WSDLConvertion and returns the string that its converse produces.
	 */
	public String saAbstract(String fpath) {
		WSDLConvertion wc = new WSDLConvertion();
		return wc.converse(fpath);
	}

	/**
	 * Parses a file at a fixed path, walks it from the root, and prints what spt.setSPT() returns.
	 * A missing or malformed file ends with DocumentException.
	 */
	public static void main(String[] args) throws DocumentException {
		XMLHandler hh = new XMLHandler();
		SAXReader reader = new SAXReader();
		String dir = "c://book_price" + "review" + "book_service" + ".owls";
		Document document = reader.read(new File(dir));
		Element root = document.getRootElement();
		hh.owlsAbstract(root);

		SPT spt = hh.spt;
		System.out.println(spt.setSPT());
	}

}
