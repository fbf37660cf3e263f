/*
 * Holds values read from an ontology document (xmlns, xml:base, owl:versionInfo, owl:imports and a
 * UUID), plus its classes as ClassNode entries keyed by string and a list of individuals. Base,
 * versionInfo and uuid stay null until set.
 */
package org.zenvaro.cse.act.ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class OntologyData {
	/** the element attribute xmlns */
	private String xmlns;

	/** the element attribute xml:base */
	private String base = null;

	/** the element owl:versionInfo */
	private String versionInfo = null;

	/** the owl:imports */
	private Vector<String> importOntologies;

	private String uuid = null;

	/** 本体内的类关系 */
	public HashMap<String, ClassNode> nodes = new HashMap<String, ClassNode>();

	public ArrayList<String> individuals = new ArrayList<String>();

	public OntologyData() {
		// Created here so that addImport never meets a null vector. getImportOntologies hands back
		// this same vector, so changes callers make to it show up here.
		this.importOntologies = new Vector<String>();
	}

	public void setXMLNS(String s) {
		this.xmlns = s;
	}

	public void setBase(String s) {
		this.base = s;
	}

	public void setVersionInfo(String s) {
		this.versionInfo = s;
	}

	public void addImport(String s) {
		this.importOntologies.add(s);
	}

	public void setUUID(String s) {
		this.uuid = s;
	}

	public String getXMLNS() {
		return xmlns;
	}

	public String getBase() {
		return base;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public Vector<String> getImportOntologies() {
		return importOntologies;
	}

	public String getUUID() {
		return uuid;
	}

}
