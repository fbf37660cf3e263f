/*
 * Converts a service description in OWL-S or SAWSDL form into an SPT string and parses it into a
 * Metaset and a ServicePublishTemplate. It then either updates the matching servicemetadata row
 * through ServiceUpdate or records a new service. Recording runs in a fixed order:
 * download_ontologies, then RecordServiceInfo writes provider, service, operation, parameter, QoS
 * and ontology-mapping rows, then GenerateVector builds two vector strings per operation from
 * those rows. One DataBaseTask opened in Publish_Service is passed to every later step and closed
 * in its finally block. RecordServiceInfo also fills maps reached through ServiceInfo's static
 * getters, keyed by operation id.
 */
package org.zenvaro.cse.act.service.publish;

import com.mysql.jdbc.ResultSet;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Metaset;
import org.zenvaro.cse.act.ontology.OntologyConcepts;
import org.zenvaro.cse.act.ontology.OntologyandConceptPublish;
import org.zenvaro.cse.act.request.publish.RequestPublish;
import org.zenvaro.cse.act.service.discover.NLP;
import org.zenvaro.cse.act.service.discover.ServiceInfo;
import org.zenvaro.cse.act.service.provider.Provider;
import org.zenvaro.cse.act.service.update.ServiceUpdate;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

/**
 * Has no fields; state passes between methods only through the DataBaseTask argument, the database
 * tables and ServiceInfo's maps.
 */
public class ServicePublish {
	// The return value of this function is the Metaset which parse
	// from the Service Publish Template(SPT) String.
	public Metaset publishservice(String SPT) {
		// Stays null when parsing throws, and Publish_Service then answers "generate SPT failed".
		Metaset myset = null;

		MetasetParser builder = MetasetParserFactory.getMetasetParser();
		// getBytes() encodes with the platform default charset, so the parser receives the SPT
		// text in that encoding.
		ByteArrayInputStream bais = new ByteArrayInputStream(SPT.getBytes());
		try {
			myset = builder.parse(bais);
		} catch (MetasetParsingException e) {
			e.printStackTrace();
		}
		return myset;
	}

	// The String value of this function is the SWSL Service(owl/xml sawsdl
	// form) description for the function to parse.
	public String Publish_Service(String SWSL) {
		// If the OWL-S conversion throws, SPT keeps this empty value and is still handed to
		// publishservice.
		String SPT = "";
		// The following branch is to judge whether the SWSL file
		// is the OWL-S or SAWSDL.
		// If the string contains the characters "<owl:Ontology" ,
		// the file is OWL-S type, or it must be SAWSDL type.
		// Class for OWL-S2SPT transform.
		Owls2Spt OWLS = new Owls2Spt();
		Sawsdl2Spt SAWSDL = new Sawsdl2Spt();
		// The one connection opened here is reused by ServiceUpdate, publish and the vector
		// methods, and is closed in the finally block at the end of the lookup.
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		if (!SWSL.contains("<owl:Ontology")) {
			// Only the SAWSDL result goes through the domain-ontology folding below. The OWL-S
			// result is used as converted.
			SPT = SAWSDL.converse(SWSL);
			// The domain ontologies are moved into modelreference attributes
			// of the Service element.
			int i = SPT.indexOf("<DomainOntology>");
			int j = SPT.lastIndexOf("</Service>");
			// The cut ends just before the last </Service>, so the closing tag stays in SPT while
			// every domain-ontology element is removed.
			String sub_String = SPT.substring(i, j);
			SPT = SPT.replace(sub_String, "");// Replace the domain ontology.
			// "<Service" is 8 characters long, so k + 8 is the spot just after the tag name where
			// each attribute is spliced in.
			int k = SPT.indexOf("<Service");
			sub_String = sub_String.replaceAll("<DomainOntology>", "");
			String[] modelreference;
			// Splitting on the closing tag leaves one piece per ontology value. String.split drops
			// trailing empty pieces.
			modelreference = sub_String.split("</DomainOntology>");
			for (int n = 0; n < modelreference.length; n++) {
				// Empty pieces are skipped but still use up their number, so an attribute's number
				// follows its piece's position.
				if (modelreference[n].length() > 0) {
					// Every insert goes at the same spot, so later values land in front of earlier
					// ones. For example, pieces A and B turn <Service name=... into <Service
					// modelreference2= "B"   modelreference1= "A"  name=....
					SPT = SPT.substring(0, k + 8) + "  " + "modelreference"
							+ (n + 1) + "= \"" + modelreference[n] + "\""
							+ " " + SPT.substring(k + 8, SPT.length());
				}
			}

		} else {
			try {
				SPT = OWLS.converse(SWSL);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Parses the SPT text back into a Metaset, which is the structure SPT_Transform reads.
		Metaset MSet = publishservice(SPT);
		// A null here means publishservice caught a parse exception.
		if (MSet == null) {
			return "generate SPT failed";
		}

		ServicePublishTemplate mySPT = null;

		String result = "";
		try {
			// An exception from building the template is only printed, and mySPT keeps its null
			// value.
			mySPT = this.SPT_Transform(MSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These three template values decide whether the service is already published: namespace,
		// WSDL address and provider.
		String SMD = mySPT.SemanticDescription;
		String WSDL_Address = mySPT.wsdl;
		String Provider = mySPT.BusinessInfo;
		if (Provider == null || Provider.length() <= 0) {
			// Without "//", index is -1 and the search starts at 1, so "x/y" gives "x".
			if (WSDL_Address.contains("/")) {
				int index = WSDL_Address.indexOf("//");
				int second_index = WSDL_Address.indexOf("/", index + 2);
				// An address with no '/' after the host part is used whole.
				if (second_index > 0) {
					Provider = WSDL_Address.substring(0, second_index);
				} else {
					Provider = WSDL_Address;
				}
			} else {
				// An address with no '/' at all is used whole. An empty one becomes "unknown".
				if (WSDL_Address != null && WSDL_Address.length() > 0)
					Provider = WSDL_Address;
				else {
					Provider = "unknown";
				}
			}
		}
		ResultSet set = null;
		// Stays 0 when no providerinfo row has this URL, and that 0 is then part of the
		// servicemetadata lookup below.
		int provider_id = 0;
		String get_Provider = "select provider_id from providerinfo where Provider_URL='"
				+ escape(Provider) + "'";
		if (Provider != null && Provider.length() > 0) {
			// The cast needs DataBaseTask to return the MySQL driver's ResultSet type. Any other
			// type throws ClassCastException.
			set = (ResultSet) db.selectData(get_Provider);

			try {
				if (set.next()) {
					provider_id = set.getInt("provider_id");
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// A service counts as already published only when namespace, WSDL address and provider id
		// all match one row.
		String select = "select * from servicemetadata where SemanticFile_NS ='"
				+ escape(SMD)
				+ "' and WSDL_Address = '"
				+ escape(WSDL_Address)
				+ "' and Provider_ID = " + provider_id;

		set = (ResultSet) db.selectData(select);
		try {
			// A matching row sends the template to ServiceUpdate under the existing Service_ID.
			// Otherwise it is published as new.
			if (set.next()) {

				int Service_ID = set.getInt("Service_ID");
				ServiceUpdate Update = new ServiceUpdate();
				// Update returns a numeric string. A positive value is passed back as-is, -1 and
				// -2 become messages, and any other number gives "update service failed". A
				// non-numeric result throws NumberFormatException, which this method does not
				// catch.
				result = Update.Update(mySPT, Service_ID, db);
				if (Integer.parseInt(result) > 0) {
					return result;
				} else if (Integer.parseInt(result) == -1) {
					return "generate vector failed";
				} else if (Integer.parseInt(result) == -2) {
					return "some concept/concepts is/are not exist";
				}
				return "update service failed";

			} else {
				try {// 发布服务并存入数据库中。
					// publish returns the new service id, "-1" or "-2". A "0" id falls through to
					// the "publish service failed" return at the end.
					result = publish(mySPT, db);
					if (Integer.parseInt(result) > 0) {
						return result;
					} else if (Integer.parseInt(result) == -1) {
						return "generate vector failed";
					} else if (Integer.parseInt(result) == -2) {
						return "some concept/concepts is/are not exist";
					}

				} catch (Exception e) {
					e.printStackTrace();
					// result is still empty here, because publish threw before it could be
					// assigned.
					return result;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// result is usually still empty here, since the only SQLException source in this block
			// is set.next().
			return result;
		} finally {
			// Runs on every return inside the try, so both the update and publish branches close
			// the connection.
			db.closeDB();
		}
		// Reached when publish returns a value that is neither positive, -1 nor -2, for example
		// "0".
		return "publish service failed";
	}

	/**
	 * Returns a string code: the new ServiceID, "-1" when vector generation fails, or "-2" when
	 * download_ontologies returns anything but 0. Rows are recorded before vectors are built
	 * because GenerateVector reads back the rows RecordServiceInfo inserts.
	 */
	public String publish(ServicePublishTemplate mySPT, DataBaseTask db)
			throws Exception {
		int result = 0;
		int ServiceID = 0;

		OntologyandConceptPublish OCP = new OntologyandConceptPublish();
		int ontologyPublishResult = OCP.download_ontologies(mySPT, db);
		if (ontologyPublishResult == 0) {
			ServiceID = this.RecordServiceInfo(mySPT, db);
			// GenerateVector returns false only when a SQLException escapes its loop. Rows already
			// written by RecordServiceInfo stay in the database either way.
			if (this.GenerateVector(ServiceID, db) == true) {
				result = ServiceID;
				return String.valueOf(result);
			} else {
				return "-1";
			}

		}
		return "-2";
	}

	/**
	 * Any exception from the ServicePublishTemplate constructor propagates to the caller.
	 */
	public ServicePublishTemplate SPT_Transform(Metaset SPT) throws Exception {
		ServicePublishTemplate SPTClass = new ServicePublishTemplate(SPT);
		return SPTClass;

	}

	/**
	 * Writes a new service in two passes over the operations. The first inserts a
	 * servicefunctioninfo row per operation. The second reads each row's generated Operation_ID
	 * and attaches parameter (types 1, 2, 3, 4 and 6), QoS and ontology-mapping (types 1 to 5)
	 * rows. Returns the service id read back by namespace, or 0 if that lookup finds nothing.
	 */
	private int RecordServiceInfo(ServicePublishTemplate SPT, DataBaseTask db)
			throws Exception {
		int ServiceID = 0;
		UUID uuid = null;
		String businessInfo = SPT.BusinessInfo;
		ArrayList<Operation> operationList = SPT.operationList;
		Operation oper = null;
		String operReference = "";
		int provider_id = 0;
		int ontology_id = 0;
		int concept_id = 0;
		// Fresh UUIDs on every call. provider_uuid is only written when the provider is new.
		String provider_uuid = UUID.randomUUID().toString();
		String service_uuid = UUID.randomUUID().toString();

		Provider provider = new Provider();
		provider.DealwithProvider(SPT);

		String WSDL_Address = SPT.wsdl;

		// Same provider derivation as in Publish_Service but with no "unknown" fallback. An empty
		// WSDL address leaves businessInfo empty, so both provider blocks below are skipped and
		// provider_id stays 0.
		if (businessInfo == null || businessInfo.length() <= 0) {
			if (WSDL_Address.contains("/")) {
				int index = WSDL_Address.indexOf("//");
				int second_index = WSDL_Address.indexOf("/", index + 2);
				if (second_index > 0) {
					businessInfo = WSDL_Address.substring(0, second_index);
				} else {
					businessInfo = WSDL_Address;
				}
			} else {
				businessInfo = WSDL_Address;
			}
		}
		String sql = "select Provider_ServiceNum from providerinfo where Provider_URL='"
				+ escape(businessInfo) + "'";
		if (businessInfo != null && businessInfo.length() > 0) {
			java.sql.ResultSet rs = db.selectData(sql);

			// A new provider starts with a service count of 1. An existing one has its count
			// raised by one, so 3 becomes '4'.
			if (rs.next() == false) {
				sql = "insert into providerinfo(Provider_UUID,Provider_URL,Provider_ServiceNum)values('"
						+ provider_uuid + "','" + escape(businessInfo) + "','1')";// update
																			// the
																			// provider
																			// info.
				db.insertData(sql);
			} else {
				int num = rs.getInt("Provider_ServiceNum");
				sql = "update providerinfo set Provider_ServiceNum ='"
						+ (num + 1) + "'where Provider_URL='" + escape(businessInfo)
						+ "'";
				db.updateData(sql);
			}
		}

		// Re-reads the id after the insert or update above, so a provider created just now is
		// found too.
		sql = "select provider_id from providerinfo where Provider_URL='"
				+ escape(businessInfo) + "'";
		if (businessInfo != null && businessInfo.length() > 0) {
			java.sql.ResultSet rs = db.selectData(sql);

			try {
				if (rs.next()) {
					provider_id = rs.getInt("provider_id");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The service is stored enabled (1) and stamped with the current time. Timestamp.toString
		// gives the yyyy-mm-dd hh:mm:ss.fffffffff form.
		sql = "insert into servicemetadata(Service_UUID,SemanticFile_NS,Provider_ID,Publish_Time,WSDL_Address,Enable) values('"
				+ service_uuid
				+ "','"
				+ escape(SPT.SemanticDescription)
				+ "','"
				+ provider_id
				+ "','"
				+ new Timestamp(System.currentTimeMillis())
				+ "','"
				+ escape(SPT.wsdl) + "'," + 1 + ")";// store the meta data in servicemetadata table.
		db.insertData(sql);

		// The id is looked up by namespace alone. If several rows share it, the first row the
		// database returns is used.
		sql = "select service_id from servicemetadata where SemanticFile_NS='"
				+ escape(SPT.SemanticDescription) + "'";
		java.sql.ResultSet rs = db.selectData(sql);
		try {
			if (rs.next())
				ServiceID = rs.getInt("service_id");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// store the operations
		Iterator<Operation> ite = operationList.iterator();

		// All operation rows are inserted before the second pass, so each can later be found by
		// Service_ID and OperationName.
		while (ite.hasNext()) {
			String operation_uuid = UUID.randomUUID().toString();
			oper = (Operation) ite.next();
			String comment = oper.comment;
			// Quotes become spaces, and comments of 100 or more characters are cut to 99. A
			// 150-character comment is stored as its first 99.
			comment = comment.replaceAll("'", " ");
			if (comment != null && comment.length() >= 100) {
				comment = comment.substring(0, 99);
			}
			// The stored counts are the full list sizes, including entries whose concept URLs
			// later fail to resolve and get no parameter row.
			sql = "insert into servicefunctioninfo (Service_ID,Operation_UUID,ServiceName,OperationName,Comment,Input_Num,Output_Num,Precondition_Num,Effect_Num,QoS_Num) values('"
					+ ServiceID
					+ "','"
					+ operation_uuid
					+ "','"
					+ escape(SPT.ServiceName)
					+ "','"
					+ escape(oper.operationName)
					+ "','"
					+ escape(comment)
					+ "','"
					+ oper.inputList.size()
					+ "','"
					+ oper.outputList.size()
					+ "','"
					+ oper.precondition.size()
					+ "','"
					+ oper.effect.size()
					+ "','" + oper.QoSList.size() + "')";// store the operation
															// information in
															// servicefunctioninfo
															// table.
			db.insertData(sql);
		}

		// Second pass: attaches concepts, QoS and ontology mappings to each operation row inserted
		// above.
		ite = operationList.iterator();
		while (ite.hasNext()) {
			oper = (Operation) ite.next();
			ArrayList<String[]> inputList = oper.inputList;
			ArrayList<String[]> outputList = oper.outputList;
			operReference = oper.operationModelReference;
			ArrayList<String[]> qosList = oper.QoSList;
			ArrayList<String> preconditionList = oper.precondition;
			ArrayList<String> effectList = oper.effect;
			int operation_id = 0;
			// The four maps link a list index to its resolved concept id. Unresolved indexes are
			// absent, so get(i) returns null there and the query text becomes "Concept_ID= null",
			// which matches no row under SQL comparison rules.
			HashMap<Integer, Integer> inputList_ID = new HashMap<Integer, Integer>();// store
																						// the
																						// ID
																						// of
																						// classes
																						// in
																						// this
																						// operation
																						// input
																						// list.
			HashMap<Integer, Integer> outputList_ID = new HashMap<Integer, Integer>();// store
																						// the
																						// ID
																						// of
																						// classes
																						// in
																						// this
																						// operation
																						// output
																						// list.
			HashMap<Integer, Integer> effectlist_ID = new HashMap<Integer, Integer>();// store
																						// the
																						// ID
																						// of
																						// this
																						// operation
																						// effect.
			HashMap<Integer, Integer> preconditionlist_ID = new HashMap<Integer, Integer>();// store
																							// the
																							// ID
																							// of
																							// this
																							// operation
																							// precondition.
			StringBuffer oper_text_feature = new StringBuffer();// FOR NLP
																// feature staff.

			sql = "select Operation_ID from servicefunctioninfo where Service_ID='"
					+ ServiceID
					+ "' and OperationName='"
					+ escape(oper.operationName)
					+ "'";
			// Duplicate operation names within one service resolve to the first row the database
			// returns.
			rs = db.selectData(sql);
			try {
				if (rs.next()) {
					operation_id = rs.getInt("Operation_ID");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The NLP feature text is the operation name followed by the names of resolved inputs
			// and outputs, each prefixed by a space.
			oper_text_feature.append(oper.operationName);

			// Needs a '#' after the first character. "x#y" gives 1 and is processed, while "#y"
			// gives 0 and is skipped.
			if ((operReference).indexOf("#") > 0) {
				// A null id means the concept is unknown, and the reference is then skipped
				// without a row.
				Integer id_oper = OntologyConcepts.getIDByUrl(operReference);

				try {
					if (id_oper != null) {
						// The operation's own concept is stored as parameter type 6 with a blank
						// name, and its minimum equivalent id is used.
						concept_id = GetMinEquivalentClassID(id_oper, db);// Get
																			// the
																			// minimum
																			// ID
																			// of
																			// the
																			// concept
																			// equivalent
																			// to
																			// this
																			// concept.
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) values('"
								+ ServiceID
								+ "','"
								+ operation_id
								+ "',"
								+ 6
								+ ",'"
								+ " "
								+ "','"
								+ concept_id
								+ "')";
						// store the concept of this operation into the
						// serviceparameterinfo table
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Each input entry holds the parameter name at [0] and the concept URL at [1].
			// Resolved inputs are stored as parameter type 1.
			int input_num = inputList.size();
			for (int i = 0; i < input_num; i++) {
				// find the concept information of every concept in inputlist
				// from owllib.
				Integer id_input = OntologyConcepts.getIDByUrl(inputList.get(i)[1]);

				try {
					if (id_input != null) {
						concept_id = GetMinEquivalentClassID(id_input, db);// Get
																			// the
																			// minimum
																			// ID
																			// of
																			// the
																			// concept
																			// equivalent
																			// to
																			// this
																			// concept.
						inputList_ID.put(i, concept_id);
						String ParameterName = inputList.get(i)[0];
						// Names longer than 100 characters are cut to exactly 100.
						if (ParameterName != null && ParameterName.length() > 100) {
							ParameterName = ParameterName.substring(0, 100);
						}
						oper_text_feature.append((" " + ParameterName));// For
																		// the
																		// NLP.
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) values('"
								+ ServiceID
								+ "','"
								+ operation_id
								+ "',"
								+ 1
								+ ",'" + escape(ParameterName) + "','" + concept_id
								+ "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// deal with output parameter. find concept_id in ontology table of
			// database.
			int output_num = outputList.size();
			// Outputs use the same [0] name, [1] URL layout and are stored as parameter type 2.
			for (int i = 0; i < output_num; i++) {
				Integer id_output = OntologyConcepts.getIDByUrl(outputList.get(i)[1]);

				try {
					if (id_output != null) {
						concept_id = GetMinEquivalentClassID(id_output, db);// Get
																			// the
																			// minimum
																			// ID
																			// of
																			// the
																			// concept
																			// equivalent
																			// to
																			// this
																			// concept.
						outputList_ID.put(i, concept_id);
						String ParameterName = outputList.get(i)[0];
						if (ParameterName != null && ParameterName.length() > 100) {
							ParameterName = ParameterName.substring(0, 100);
						}
						oper_text_feature.append((" " + ParameterName));// For
																		// the
																		// NLP.

						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) values('"
								+ ServiceID
								+ "','"
								+ operation_id
								+ "',"
								+ 2
								+ ",'" + escape(ParameterName) + "','" + concept_id
								+ "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// ***** NLP Pretreatment *****//
			NLP nlp = new NLP();// Create class for save NLP
			// Stores the pretreated feature text under operation_id. For an operation named
			// getWeather with resolved input city, the text is "getWeather city".
			ServiceInfo.getServInfo().put(operation_id,
					nlp.NLP_Pretreatment(oper_text_feature.toString()));
			// ***** NLP Pretreatment END *****//

			// deal with precondition information.
			for (int i = 0; i < preconditionList.size(); i++) {
				// Preconditions are plain concept URLs. Resolved ones are stored as parameter type
				// 3 with an empty name.
				Integer id = OntologyConcepts.getIDByUrl(preconditionList.get(i));

				try {
					if (id != null) {
						concept_id = GetMinEquivalentClassID(id, db);// Get
																		// the
																		// minimum
																		// ID
																		// of
																		// the
																		// concept
																		// equivalent
																		// to
																		// this
																		// concept.
						preconditionlist_ID.put(i, concept_id);
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) values('"
								+ ServiceID
								+ "','"
								+ operation_id
								+ "',"
								+ 3
								+ ",'" + "" + "','" + concept_id + "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// deal with effect information.
			for (int i = 0; i < effectList.size(); i++) {
				// Effects are stored the same way as parameter type 4.
				Integer id = OntologyConcepts.getIDByUrl(effectList.get(i));
				try {
					if (id != null) {
						concept_id = GetMinEquivalentClassID(id, db);// Get
																		// the
																		// minimum
																		// ID
																		// of
																		// the
																		// concept
																		// equivalent
																		// to
																		// this
																		// concept.
						effectlist_ID.put(i, concept_id);
						sql = "insert into serviceparameterinfo(Service_ID,Operation_ID,Parameter_Type,Parameter_Name,Concept_ID) values('"
								+ ServiceID
								+ "','"
								+ operation_id
								+ "',"
								+ 4
								+ ",'" + "" + "','" + concept_id + "')";
						db.insertData(sql);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Each QoS entry holds the metric URL at [0], the unit URL at [1], the upper limit at
			// [2] and the lower limit at [3]. "#" marks a missing unit or limit.
			int metric_concept_id = 0;
			int unit_concept_id = 0;
			HashMap<Integer, Integer> QoS_Metric_ID = new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> QoS_Unit_ID = new HashMap<Integer, Integer>();
			// deal with Qos information.
			for (int i = 0; i < qosList.size(); i++) {
				Integer id = OntologyConcepts.getIDByUrl(qosList.get(i)[0]);
				try {
					if (id != null) {
						metric_concept_id = GetMinEquivalentClassID(id, db);// Get
																			// the
																			// minimum
																			// ID
																			// of
																			// the
																			// concept
																			// equivalent
																			// to
																			// this
																			// concept.
						QoS_Metric_ID.put(i, metric_concept_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The unit is only resolved when the entry gives one.
				if (qosList.get(i)[1] != "#") {
					Integer id_unit = OntologyConcepts.getIDByUrl(qosList.get(i)[1]);
					try {
						if (id_unit != null) {
							unit_concept_id = GetMinEquivalentClassID(id_unit, db);// Get
																					// the
																					// minimum
																					// ID
																					// of
																					// the
																					// concept
																					// equivalent
																					// to
																					// this
																					// concept.
							QoS_Unit_ID.put(i, unit_concept_id);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The eight branches cover every mix of unit, upper and lower being present, and
				// each inserts only the present columns. For example, unit "#", upper "5" and
				// lower "1" matches the branch that writes UpperLimit and LowerLimit without
				// QoS_Unit.
				if ((qosList.get(i)[1] != "#") && ((qosList.get(i)[2] != "#"))
						&& (qosList.get(i)[3] != "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,LowerLimit,QoS_Unit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','"
							+ escape(qosList.get(i)[2])
							+ "','"
							+ escape(qosList.get(i)[3])
							+ "','"
							+ unit_concept_id
							+ "')";
				}
				if ((qosList.get(i)[1] == "#") && ((qosList.get(i)[2] == "#"))
						&& (qosList.get(i)[3] == "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id + "')";
				}
				if ((qosList.get(i)[1] == "#") && ((qosList.get(i)[2] != "#"))
						&& (qosList.get(i)[3] != "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,LowerLimit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','"
							+ escape(qosList.get(i)[2])
							+ "','" + escape(qosList.get(i)[3]) + "')";
				}
				if ((qosList.get(i)[1] != "#") && ((qosList.get(i)[2] == "#"))
						&& (qosList.get(i)[3] != "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,LowerLimit,QoS_Unit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','"
							+ escape(qosList.get(i)[3])
							+ "','"
							+ unit_concept_id
							+ "')";
				}
				if ((qosList.get(i)[1] != "#") && ((qosList.get(i)[2] != "#"))
						&& (qosList.get(i)[3] == "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit,QoS_Unit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','"
							+ escape(qosList.get(i)[2])
							+ "','"
							+ unit_concept_id
							+ "')";
				}
				if ((qosList.get(i)[1] != "#") && ((qosList.get(i)[2] == "#"))
						&& (qosList.get(i)[3] == "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,QoS_Unit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','"
							+ unit_concept_id
							+ "')";
				}
				if ((qosList.get(i)[1] == "#") && ((qosList.get(i)[2] == "#"))
						&& (qosList.get(i)[3] != "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,LowerLimit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','" + escape(qosList.get(i)[3]) + "')";
				}
				if ((qosList.get(i)[1] == "#") && ((qosList.get(i)[2] != "#"))
						&& (qosList.get(i)[3] == "#")) {
					sql = "insert into serviceqosinfo(Service_ID,Operation_ID,QoS_Metric,UpperLimit) values('"
							+ ServiceID
							+ "','"
							+ operation_id
							+ "','"
							+ metric_concept_id
							+ "','" + escape(qosList.get(i)[2]) + "')";
				}
				// Inserts the statement built by whichever branch matched.
				db.insertData(sql);
			}

			// Collects each distinct input ontology once. The mapping table still gets one row per
			// resolved input, so repeats are allowed there.
			ArrayList<Integer> inOnto = new ArrayList<Integer>();
			// find the ontology id of concept from Ontology table.
			for (int i = 0; i < inputList.size(); i++) {

				sql = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ inputList_ID.get(i);
				rs = db.selectData(sql);
				try {
					if (rs.next()) {
						ontology_id = rs.getInt("Ontology_ID");
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
								+ operation_id
								+ "','"
								+ ontology_id
								+ "',"
								+ 1
								+ ")";// store the concept information in the
										// ServiceOntologyMapping table.
						db.insertData(sql);

						if (inOnto.contains(ontology_id) == false) {
							inOnto.add(ontology_id);
						}
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Published to ServiceInfo's input map under this operation's id, alongside the NLP
			// map filled earlier.
			ServiceInfo.getInServ().put(operation_id, inOnto);// Store the
																// [Operation ID =
																// Input Onto]
																// Map.

			ArrayList<Integer> outOnto = new ArrayList<Integer>();
			for (int i = 0; i < outputList.size(); i++) {

				sql = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ outputList_ID.get(i);
				rs = db.selectData(sql);
				try {
					if (rs.next()) {
						ontology_id = rs.getInt("Ontology_ID");
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
								+ operation_id
								+ "','"
								+ ontology_id
								+ "',"
								+ 2
								+ ")";// store the concept information in the
										// ServiceOntologyMapping table.
						db.insertData(sql);
						if (outOnto.contains(ontology_id) == false) {
							outOnto.add(ontology_id);
						}
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			ServiceInfo.getOutServ().put(operation_id, outOnto);// Store the
																// [Operation ID
																// = Output Onto]
																// Map.

			for (int i = 0; i < preconditionlist_ID.size(); i++) {

				// Runs preconditionlist_ID.size() times and reads keys 0 upward. Mappings are
				// written as type 3.
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ preconditionlist_ID.get(i);
				rs = db.selectData(sql);
				try {
					if (rs.next()) {
						// Column 1 is Ontology_ID, the only selected column.
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
								+ operation_id
								+ "','"
								+ ontology_id
								+ "',"
								+ 3
								+ ")";// store the concept information in the
										// ServiceOntologyMapping table.
						db.insertData(sql);
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < effectlist_ID.size(); i++) {

				// Effect mappings are written as type 4, in the same way.
				sql = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ effectlist_ID.get(i);
				rs = db.selectData(sql);
				try {
					if (rs.next()) {
						ontology_id = rs.getInt(1);
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
								+ operation_id
								+ "','"
								+ ontology_id
								+ "',"
								+ 4
								+ ")";// store the concept information in the
										// ServiceOntologyMapping table.
						db.insertData(sql);
					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// The metric ontology and the unit ontology are both mapped as type 5.
			for (int i = 0; i < qosList.size(); i++) {
				sql = "select Ontology_ID from ontologyconcept where Concept_ID = "
						+ QoS_Metric_ID.get(i);
				rs = db.selectData(sql);
				try {
					if (rs.next()) {
						ontology_id = rs.getInt("Ontology_ID");// There can be
																// no result.
						sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
								+ operation_id
								+ "','"
								+ ontology_id
								+ "',"
								+ 5
								+ ")";// store the concept information in the
										// ServiceOntologyMapping table.
						db.insertData(sql);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// A unit mapping is only attempted when the entry gave a unit.
				if (qosList.get(i)[1] != "#") {
					sql = "select Ontology_ID from ontologyconcept where Concept_ID = "
							+ QoS_Unit_ID.get(i);
					rs = db.selectData(sql);
					try {
						if (rs.next()) {
							ontology_id = rs.getInt("Ontology_ID");// There can
																	// be no
																	// result.
							sql = "insert into serviceontologymapping (Operation_ID,Ontology_ID,Type) values('"
									+ operation_id
									+ "','"
									+ ontology_id
									+ "',"
									+ 5
									+ ")";// store the concept information in
											// the ServiceOntologyMapping table.
							db.insertData(sql);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ServiceID;
	}

	/**
	 * Returns the smallest of ConceptID and the ids in its comma-separated Equivalent column. With
	 * ConceptID 42 and "17,58,30", the result is 17. A missing row or an empty list returns 42. A
	 * non-numeric entry throws NumberFormatException, which is caught, so "17,x,5" stops at 17.
	 */
	public int GetMinEquivalentClassID(int ConceptID, DataBaseTask db) {
		String Select_Equivalent = "select Equivalent from ontologyconcept where Concept_ID = "
				+ ConceptID;
		java.sql.ResultSet Equivalent_List = (ResultSet) db
				.selectData(Select_Equivalent);
		String EquivalentClasses = "";
		try {
			if (Equivalent_List.next()) {
				EquivalentClasses = Equivalent_List.getString("Equivalent");
				if (EquivalentClasses != null && EquivalentClasses.length() > 0) {
					String[] concept_ID_List = EquivalentClasses.split(",");
					for (int i = 0, j = concept_ID_List.length; i < j; i++) {
						if (Integer.parseInt(concept_ID_List[i]) < ConceptID) {
							ConceptID = Integer.parseInt(concept_ID_List[i]);
						}
					}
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
	 * For each operation of the service, inserts two vector rows: Match_Type 0 from Vector and
	 * Match_Type 1 from Vector_S. A service with no operations still returns true. On a
	 * SQLException, rows already inserted stay and false is returned.
	 */
	public boolean GenerateVector(int ServiceID, DataBaseTask db) {
		String find_operation_ID_list = "select Operation_ID from servicefunctioninfo where Service_ID= "
				+ ServiceID;
		ResultSet rs = (ResultSet) db.selectData(find_operation_ID_list);
		try {
			while (rs.next()) {
				int operation_id = rs.getInt("Operation_ID");
				String vectors = "";
				vectors = this.Vector(operation_id, db);
				String insert_vectors = "insert into serviceoperationvector (Operation_ID,Match_Type,Vectors) values ('"
						+ operation_id + "'," + 0 + ",'" + vectors + "')";
				db.insertData(insert_vectors);
				String vectors_S = "";
				vectors_S = this.Vector_S(operation_id, db);
				String insert_vectors_S = "insert into serviceoperationvector (Operation_ID,Match_Type,Vectors) values ('"
						+ operation_id
						+ "',"
						+ 1
						+ ",'"
						+ vectors_S
						+ "')";
				db.insertData(insert_vectors_S);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds one entry per parameter row, "code:ontology:concept,1", with each entry closed by
	 * '#'. Parameter types 1, 2, 3, 4 and 6 map to codes 1, 0, 3, 4 and 5. QoS rows are appended
	 * after them. Input concept 12 in ontology 3 plus output concept 20 in ontology 4 gives
	 * "1:3:12,1#0:4:20,1#".
	 */
	public String Vector_S(int operation_id, DataBaseTask db) {
		String Seletc_parameters = "select * from serviceparameterinfo where Operation_ID= "
				+ operation_id;
		String Seletc_QoS = "select * from serviceqosinfo where Operation_ID= "
				+ operation_id;
		java.sql.ResultSet rs_parameters = (ResultSet) db
				.selectData(Seletc_parameters);
		String Select_Onto_ID = "";
		String parameters = "";
		String parameters_String = "";
		int ontology_id = 0;
		java.sql.ResultSet Onto_ID;

		java.sql.ResultSet rs_QoS = (ResultSet) db.selectData(Seletc_QoS);
		String QoS = "";
		java.sql.ResultSet Ontology_ID = null;
		String Onto_IDQoS = "";
		int Metric_id = 0;
		int Unit_id = 0;
		int Metric_onto_id = 0;
		int Unit_onto_id = 0;
		float upperlim = 0;
		float lowerlim = 0;
		ArrayList<String> paraList = new ArrayList<String>();
		try {
			while (rs_parameters.next()) {
				int type = rs_parameters.getInt("Parameter_Type");
				int concept_id = rs_parameters.getInt("Concept_ID");
				Select_Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ concept_id;
				Onto_ID = (ResultSet) db.selectData(Select_Onto_ID);
				// A concept with no ontologyconcept row makes getInt throw SQLException. The catch
				// returns whatever was assembled, which is empty if this happens in the parameter
				// loop.
				Onto_ID.next();
				ontology_id = Onto_ID.getInt("Ontology_ID");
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
				paraList.add(parameters);
			}
			int jj = paraList.size();
			for (int kk = 0; kk < jj; kk++) {
				String temp = paraList.get(kk);
				// Drops each entry's trailing ';' and closes it with '#'.
				parameters_String += temp.substring(0, temp.length() - 1) + "#";
			}

			while (rs_QoS.next()) {
				Metric_id = rs_QoS.getInt("QoS_Metric");
				Unit_id = rs_QoS.getInt("QoS_Unit");
				upperlim = rs_QoS.getFloat("UpperLimit");
				// getFloat returns 0 for SQL NULL, so a missing limit appears as 0.0.
				lowerlim = rs_QoS.getFloat("LowerLimit");
				Metric_onto_id = 0;
				Unit_onto_id = 0;
				Onto_IDQoS = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ Metric_id;
				Ontology_ID = (ResultSet) db.selectData(Onto_IDQoS);
				Ontology_ID.next();
				Metric_onto_id = Ontology_ID.getInt("Ontology_ID");
				// A QoS_Unit of 0, which is how NULL reads, means no unit, and Unit_onto_id stays
				// 0.
				if (Unit_id != 0) {
					Onto_IDQoS = "select Ontology_ID from ontologyconcept where Concept_ID= "
							+ Unit_id;
					Ontology_ID = (ResultSet) db.selectData(Onto_IDQoS);
					Ontology_ID.next();
					Unit_onto_id = Ontology_ID.getInt("Ontology_ID");
				}
				// Metric 7 in ontology 2 with no unit, upper 5 and lower 1 gives
				// "2:2:0:7;0;5.0;1.0#".
				QoS += "2:" + Metric_onto_id + ":" + Unit_onto_id + ":"
						+ Metric_id + ";" + Unit_id + ";" + upperlim + ";"
						+ lowerlim + "#";
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return parameters_String + QoS;
	}

	/**
	 * Like Vector_S, but parameters with the same code and ontology share one entry that counts
	 * each concept. Concepts 12, 15, 12 as inputs of ontology 3 produce "1:3:12,2;15,1#".
	 */
	public String Vector(int operation_id, DataBaseTask db) {
		String Seletc_parameters = "select * from serviceparameterinfo where Operation_ID= "
				+ operation_id;
		String Seletc_QoS = "select * from serviceqosinfo where Operation_ID= "
				+ operation_id;
		java.sql.ResultSet rs_parameters = (ResultSet) db
				.selectData(Seletc_parameters);
		String Select_Onto_ID = "";
		String parameters = "";
		String parameters_String = "";
		int ontology_id = 0;
		java.sql.ResultSet Onto_ID;

		java.sql.ResultSet rs_QoS = (ResultSet) db.selectData(Seletc_QoS);
		String QoS = "";
		java.sql.ResultSet Ontology_ID = null;
		String Onto_IDQoS = "";
		int Metric_id = 0;
		int Unit_id = 0;
		int Metric_onto_id = 0;
		int Unit_onto_id = 0;
		float upperlim = 0;
		float lowerlim = 0;
		ArrayList<String> paraList = new ArrayList<String>();
		try {
			while (rs_parameters.next()) {
				int type = rs_parameters.getInt("Parameter_Type");
				int concept_id = rs_parameters.getInt("Concept_ID");
				Select_Onto_ID = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ concept_id;
				Onto_ID = (ResultSet) db.selectData(Select_Onto_ID);
				Onto_ID.next();
				ontology_id = Onto_ID.getInt("Ontology_ID");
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
				// part_para is the "code:ontology:" prefix. For "1:3:12,1;", ":12," sits at 3, so
				// part_para is "1:3:".
				int i = parameters.indexOf(":" + concept_id + ",");
				String part_para = parameters.substring(0, i + 1);
				String temp;
				int j = paraList.size();
				int k = 0;
				for (; k < j; k++) {
					// Only an entry that starts with the same prefix can take this concept.
					if (paraList.get(k).indexOf(part_para) != 0)
						continue;// if this paramaeter is not same type as this
									// part of the vector need to update, turn
									// to next object in the paraList.
					temp = paraList.get(k);
					int n = RequestPublish.indexOfConcept(temp, concept_id);
					// A negative offset from indexOfConcept means the concept is not yet in the
					// entry, so it is appended with a count of 1. Otherwise the code treats the
					// offset as where the concept starts.
					if (n < 0) {
						// if the vector does not contain this concept, then
						// expand the vector with this concept
						temp += "" + concept_id + "," + 1 + ";";
					} else {
						String head = temp.substring(0, n);
						String tail = temp.substring(n);
						int m = tail.indexOf(",");
						int l = tail.indexOf(";");
						// Reads the count between the concept's ',' and its ';' and raises it.
						// "1:3:12,1;15,1;" becomes "1:3:12,2;15,1;".
						int num = Integer.parseInt(tail.substring(m + 1, l));
						++num;
						temp = head + concept_id + "," + num + tail.substring(l);
					}
					// Removing and re-adding moves the updated entry to the end, so output order
					// follows the last update, not the first appearance.
					paraList.remove(k);// delete the old one.
					paraList.add(temp);// insert the new one
					// Marks the parameter as merged, so the check below skips adding it as a new
					// entry.
					parameters = "NULL";// set the flag the tell the program
										// does not need to insert another
										// vector.
					break;
				}
				if (parameters != "NULL") {
					paraList.add(parameters);// insert the new vector.
				}
			}
			int jj = paraList.size();
			for (int kk = 0; kk < jj; kk++) {
				String temp = paraList.get(kk);
				parameters_String += temp.substring(0, temp.length() - 1) + "#";// delete
																				// the
																				// last
																				// character
																				// of
																				// each
																				// parameter
																				// and
																				// append
																				// a
																				// #.
			}

			while (rs_QoS.next()) {
				Metric_id = rs_QoS.getInt("QoS_Metric");
				Unit_id = rs_QoS.getInt("QoS_Unit");
				upperlim = rs_QoS.getFloat("UpperLimit");
				lowerlim = rs_QoS.getFloat("LowerLimit");
				Metric_onto_id = 0;
				Unit_onto_id = 0;
				Onto_IDQoS = "select Ontology_ID from ontologyconcept where Concept_ID= "
						+ Metric_id;
				Ontology_ID = (ResultSet) db.selectData(Onto_IDQoS);
				Ontology_ID.next();
				Metric_onto_id = Ontology_ID.getInt("Ontology_ID");
				if (Unit_id != 0) {
					Onto_IDQoS = "select Ontology_ID from ontologyconcept where Concept_ID= "
							+ Unit_id;
					Ontology_ID = (ResultSet) db.selectData(Onto_IDQoS);
					Ontology_ID.next();
					Unit_onto_id = Ontology_ID.getInt("Ontology_ID");
				}
				QoS += "2:" + Metric_onto_id + ":" + Unit_onto_id + ":"
						+ Metric_id + ";" + Unit_id + ";" + upperlim + ";"
						+ lowerlim + "#"; // append a # at the end of the Qos
											// statement.

			}

		} catch (SQLException e) {

			e.printStackTrace();
		}

		return parameters_String + QoS;
	}

	// Escapes a value for use inside a single-quoted SQL string literal.
	private static String escape(String value) {
		// A null passes through, and concatenation then writes the text null between the quotes.
		if (value == null) {
			return null;
		}
		// Doubles backslashes and single quotes, so a'b\c becomes a''b\\c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
