/*
 * Builds an OntologyData summary for one downloaded ontology file, and the constructor runs scan
 * at once, so a new parser is either filled in or has thrown. scan takes the Jena model already
 * held in DownloadOntology.modelList under the same path. It also parses the raw file as XML to
 * read the root base attribute and the versionInfo. Named classes become ClassNode entries through
 * setNode, while individuals, object properties and datatype properties all go into the
 * individuals collection. An entry is kept only if its URI matches the base or, when there is no
 * base, the default namespace.
 */
package org.zenvaro.cse.act.ontology;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.impl.DatatypePropertyImpl;
import com.hp.hpl.jena.ontology.impl.IndividualImpl;
import com.hp.hpl.jena.ontology.impl.ObjectPropertyImpl;
import com.hp.hpl.jena.rdf.model.Model;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class OntologyParser {
	public String file_name;

	public OntologyData ontData = new OntologyData();

	public OntologyParser(String file) throws Exception {
		this.setFile_name(file);

		scan();
	}

	private void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	//ontData.nodes HashMap
	public boolean isExist(String concept_name) {
		return this.ontData.nodes.containsKey(concept_name);
	}

	//node ClassNode
	public ClassNode setNode(OntClass ont) {
		// Records only named superclasses, subclasses and equivalent classes, and an exception
		// while reading one URI just skips that entry. Parent and child maps use the URI as key
		// with a null value, while equivalentList maps each URI to itself.
		ClassNode node = new ClassNode();
		String str = ont.getURI();
		node.name = str;
		Iterator<OntClass> it = ont.listSuperClasses();// get the superclasses
		while (it.hasNext()) {
			OntClass sp = it.next();
			if (!sp.isAnon())
			{
				try
				{
				node.parentList.put(sp.getURI(), null);
				} catch (Exception e) {
					continue;
				}
			}
		}
		
		Iterator<OntClass> it1 = ont.listSubClasses();// get the subclasses
		while (it1.hasNext()) {
			OntClass sp = it1.next();
			//skip anonymous class expressions
			if (!sp.isAnon())
			{
				try
				{
				node.childrenList.put(sp.getURI(), null);
				} catch (Exception e) {
					continue;
				}
			}
		}

		Iterator<OntClass> it2 = ont.listEquivalentClasses();// get the
		// equivalentclasses
		while (it2.hasNext()) {
			OntClass sp = it2.next();
			if (!sp.isAnon())
			{
				
				try
				{
				node.equivalentList.put(sp.getURI(), sp.getURI());
				} catch (Exception e) {
					continue;
				}
			}
		}
		return node;
	}

	private void scan() throws Exception {
		// scan never loads a model itself, so one must already be stored in
		// DownloadOntology.modelList under this exact path.
		OntModel model = DownloadOntology.modelList.get(file_name);
		
		Metaset xmlroot=xmlmodel(file_name);//get the xml model，
		// If the file cannot be read or parsed, ontData gets no base, namespace, version or UUID.
		if(xmlroot==null)
		{
			return ;
		}
		
		String base=getBase(xmlroot);//获取base属性
		this.ontData.setBase(base);
		
		Model model1 = model.getBaseModel();
		String xmlns = model1.getNsPrefixURI("");
		if (xmlns == null)
		{
			xmlns = "";
		}
		if (xmlns.endsWith("#"))
		{
			xmlns = xmlns.substring(0, xmlns.indexOf("#"));
		}
		this.ontData.setXMLNS(xmlns);
		
		// set the classes
		Iterator<OntClass> i = model.listClasses();// get all the classes
		while (i.hasNext()) {
			OntClass c = i.next();
			if (c.isAnon())
			{
				continue;
			}
			// With a base, the test is a plain substring match, and the class is keyed by its
			// unchanged URI.
			if (base != null)
			{
				if (c.getURI().contains(base))
				{
					ClassNode node = setNode(c);
					this.ontData.nodes.put(node.name, node);
				}
			}
			else
			{
				if (!xmlns.equals(""))
				{
					String url = c.getURI();
					if (url.contains("$"))
					{
						int h = url.lastIndexOf("http");
						url = url.substring(h, url.length());
						url = url.replace("$", "/");
						url = url.replace("@", ":");
					}
					if (url.contains(xmlns))
					{
						ClassNode node = setNode(c);
						node.name = url;
						this.ontData.nodes.put(url, node);
					}
				}
			}
		}
		// set the individuals
		Iterator<IndividualImpl> i1 = (Iterator) model.listIndividuals();
		while (i1.hasNext()) {
			IndividualImpl sp = i1.next();
			if (sp.isAnon())
			{
				continue;
			}
			if (base != null)
			{
				if (sp.getURI().contains(base))
				{
					this.ontData.individuals.add(sp.getURI());
				}
			} 
			else
			{
				if (!xmlns.equals(""))
				{
					String url = sp.getURI();
					if (url.contains("$"))
					{
						int h = url.lastIndexOf("http");
						url = url.substring(h, url.length());
						url = url.replace("$", "/");
						url = url.replace("@", ":");
					}
					if (url.contains(xmlns))
					{
						this.ontData.individuals.add(url);
					}
				}
			}
		}

		// set the objectProperties
		Iterator<ObjectPropertyImpl> i2 = (Iterator) model.listObjectProperties();
		while (i2.hasNext()) {
			ObjectPropertyImpl sp = i2.next();
			if (sp.isAnon()) {
				continue;
			}
			// Object properties, and datatype properties below, pass the same filters and are
			// added to the individuals collection too.
			if (base != null)
			{
				if (sp.getURI().contains(base))
				{
					this.ontData.individuals.add(sp.getURI());
				}
			} 
			else
			{
				if (!xmlns.equals(""))
				{
					String url = sp.getURI();
					if (url.contains("$"))
					{
						int h = url.lastIndexOf("http");
						url = url.substring(h, url.length());
						url = url.replace("$", "/");
						url = url.replace("@", ":");
					}
					if (url.contains(xmlns))
					{
						this.ontData.individuals.add(url);
					}
				}
			}
		}

		// set the datatypeProperties
		Iterator<DatatypePropertyImpl> i3 = (Iterator) model.listDatatypeProperties();
		while (i3.hasNext()) {
			DatatypePropertyImpl sp = i3.next();
			if (sp.isAnon()) {
				continue;
			}
			if (base != null)
			{
				if (sp.getURI().contains(base))
				{
					this.ontData.individuals.add(sp.getURI());
				}
			}
			else
			{
				if (!xmlns.equals(""))
				{
					String url = sp.getURI();
					if (url.contains("$"))
					{
						int h = url.lastIndexOf("http");
						url = url.substring(h, url.length());
						url = url.replace("$", "/");
						url = url.replace("@", ":");
					}
					if (url.contains(xmlns))
					{
						this.ontData.individuals.add(url);
					}
				}
			}
		}

		String version = getVersionInfo(xmlroot);
		// Version text longer than 31 characters is cut to its first 31.
		if (version != null && version.length() > 31)
			version = version.substring(0, 31);
		this.ontData.setVersionInfo(version);

		// Imported ontology URIs are copied without the base or namespace filter.
		Set<String> imports = model.listImportedOntologyURIs();
		Iterator<String> it = imports.iterator();
		while (it.hasNext()) {
			String im = it.next();
			this.ontData.addImport(im);
		}
		// Every scan that gets this far sets a new random UUID, so parsing the same file twice
		// gives different identifiers.
		this.ontData.setUUID(UUID.randomUUID().toString());
	}

	private Metaset xmlmodel(String fpath) {
		FileOperator fop = new FileOperator();
		// The contents are read only to confirm the file is readable, and the parser then reads
		// from the path. A parse failure is logged and null is returned.
		String fContent = fop.fileReader(fpath);
		MetasetParser parser = MetasetParserFactory.getSAXParser();
		Metaset xml=null;
		if (fContent == null)
			return null;
		try {
			xml= parser.parse(fpath);
		} catch (MetasetParsingException e) {
			System.out.println("*****************"+fpath);
			e.printStackTrace();
		}
		return xml;
	}

	public String getBase(Metaset xml) {
		String base = null;
		if (xml == null)
			return null;
		// Returns the value of the first root attribute named exactly "base", or null if there is
		// none.
		List<Attribute> AttributeList = xml.attributes();
		for (int index = 0; index < AttributeList.size(); index++) {
			if (AttributeList.get(index).getName().equals("base")) {
				base = AttributeList.get(index).getValue();
				break;
			}
		}
		return base;
	}

	public String getVersionInfo(Metaset xml) {
		String vers = null;
		try {
			// Uses the first Ontology element under rdf:RDF and returns the text of its first
			// versionInfo child, or null. A NullPointerException raised on the way is logged and
			// rethrown.
			if (xml == null || xml.filter("rdf:RDF\\Ontology") == null)
				return null;
			List<Metaset> mmList = ((Metaset) xml.filter("rdf:RDF\\Ontology")
					.elements().get(0)).elements();
			for (int index = 0; index < mmList.size(); index++) {
				if (mmList.get(index).getName().equals("versionInfo")) {
					vers = mmList.get(index).getText();
					break;
				}
			}
		} catch (NullPointerException e) {
			System.out.println("fail to get the version info ");
			throw e;
		}
		return vers;
	}
}
