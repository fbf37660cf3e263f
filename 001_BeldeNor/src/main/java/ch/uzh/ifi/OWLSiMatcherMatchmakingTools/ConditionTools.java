/*
 * Extracts preconditions, effects, inputs and outputs from OWL-S service descriptions and keeps
 * them in two nested tables keyed by service name. Both tables are loaded from serialized files in
 * the working directory at class load and rewritten whole after each new entry.
 * getProcessConditions and getInterfaceParameters answer from those tables and, on a miss, parse
 * the Service. Conditions go through getConditions, which walks the SWRL atom list and turns each
 * atom into an AtomicExpression via HandleAtom, while interfaces go through getURIList. HandleAtom
 * reads the static knowledge base, so kb must be set first, as main does for each service it
 * reads.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLIndividualList;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.vocabulary.SWRL;
import org.mindswap.owls.expression.Expression;
import org.mindswap.owls.expression.Condition;
import org.mindswap.owls.process.variable.Parameter;
import org.mindswap.owls.process.Result;
import org.mindswap.owls.service.Service;
import org.mindswap.swrl.Atom;
import org.mindswap.owl.list.OWLList;
import org.mindswap.swrl.ClassAtom;
import org.mindswap.swrl.DataPropertyAtom;
import org.mindswap.swrl.DifferentIndividualsAtom;
import org.mindswap.swrl.IndividualPropertyAtom;
import org.mindswap.swrl.SameIndividualAtom;

public class ConditionTools {
	private static Logger logger = Logger.getLogger(ConditionTools.class);
	/**
	 * HandleAtom builds the SWRL type classes in this knowledge base. main assigns a fresh one per
	 * service and sets it back to null afterwards, so parsing conditions outside main needs it
	 * assigned first.
	 */
	private static OWLKnowledgeBase kb=null;
	private static String userDir = Utils.userDir;
	private static String sep = Utils.separator;
	private static String ontSet=null;
	
	public static String serviceConditionCacheName = "serviceConditionCache.ser";
	/**
	 * Maps service name to condition kind ("precondition" or "effect") to its atoms. An empty
	 * vector is cached too, so a service with no conditions is not parsed again.
	 */
	public static Hashtable<String, Hashtable<String, Vector<AtomicExpression>>> serviceConditionCache;
	public static String serviceInterfaceCacheName = "serviceInterfaceCache.ser";
	/**
	 * Maps service name to "input" or "output" to a map from parameter URI to parameter type URI.
	 */
	public static Hashtable<String, Hashtable<String, HashMap<String,String>>> serviceInterfaceCache;
	
	static {
		try {
			File file = new File(serviceConditionCacheName);
		    ObjectInputStream input = null;
			
			input = new ObjectInputStream(new FileInputStream(file));
			serviceConditionCache = (Hashtable<String, Hashtable<String, Vector<AtomicExpression>>>)input.readObject();
		    input.close();
		}
		catch (Exception ex)
		{
		    // A missing or unreadable file only prints the trace. The cache then starts empty and
		    // is filled and written back as services are parsed.
		    ex.printStackTrace();
		    serviceConditionCache = new Hashtable<String,Hashtable<String,Vector<AtomicExpression>>>();
		}
		
		try {
			File file = new File(serviceInterfaceCacheName);
		    ObjectInputStream input = null;
			
			input = new ObjectInputStream(new FileInputStream(file));
			serviceInterfaceCache = (Hashtable<String, Hashtable<String, HashMap<String,String>>>)input.readObject();
		    input.close();
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		    serviceInterfaceCache = new Hashtable<String,Hashtable<String,HashMap<String,String>>>();
		}
	}
	
	/**
	 * Returns the cached parameter map for the service, or builds it from the profile on a miss
	 * and saves the whole table. parameterType must be "input" or "output": any other value leaves
	 * map null, and Hashtable rejects null values, so the put throws NullPointerException.
	 */
	public static HashMap<String,String> getInterfaceParameters(String servicename, Service service, String parameterType)
	{
		if(serviceInterfaceCache.containsKey(servicename))
		{
			if(serviceInterfaceCache.get(servicename).containsKey(parameterType))
			{
				return serviceInterfaceCache.get(servicename).get(parameterType);
			}
			else
			{
				HashMap<String,String> map = null;
				if(parameterType.equals("input"))
				{
					map = getURIList(service.getProfile().getInputs());
				}
				else if(parameterType.equals("output"))
				{
					map = getURIList(service.getProfile().getOutputs());
				}
				serviceInterfaceCache.get(servicename).put(parameterType, map);
				// A failed write is only printed. The entry stays in memory and is written with
				// the next successful save.
				try {
					serializeServiceInterfaceCache();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		}
		else
		{
			Hashtable<String,HashMap<String,String>> table = new Hashtable<String,HashMap<String,String>>();
			HashMap<String,String> map = null;
			if(parameterType.equals("input"))
			{
				map = getURIList(service.getProfile().getInputs());
			}
			else if(parameterType.equals("output"))
			{
				map = getURIList(service.getProfile().getOutputs());
			}
			table.put(parameterType, map);
			serviceInterfaceCache.put(servicename, table);
			try {
				serializeServiceInterfaceCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
	}
	
	/**
	 * Lookup only: unlike getProcessConditions, this never parses the service, and it returns null
	 * when either the service or the condition kind is not cached.
	 */
	public static Vector<AtomicExpression> getProcessCondition(String servicename, String type) 
	{
		if(serviceConditionCache.containsKey(servicename))
		{
			if(serviceConditionCache.get(servicename).containsKey(type))
			{
				return serviceConditionCache.get(servicename).get(type);
			}
			else
			{
				System.out.println(servicename + ": does not exist " + type + " condition");
				return null;
			}
		}
		else
		{
			logger.debug("Cache miss for service " + servicename);
			System.out.println(servicename + ": does not exist " + type + " service");
			return null;
		}
	}
	
	/**
	 * A hit returns the stored vector itself, so a caller that changes it changes the cached
	 * entry. A miss parses the service via getConditions and persists the whole table.
	 */
	public static Vector<AtomicExpression> getProcessConditions(String servicename, Service service, String type) {
		if(serviceConditionCache.containsKey(servicename))
		{
			if(serviceConditionCache.get(servicename).containsKey(type))
			{
				return serviceConditionCache.get(servicename).get(type);
			}
			else
			{
				Vector<AtomicExpression> vec = getConditions(service, type);
				serviceConditionCache.get(servicename).put(type, vec);
				try {
					serializeServiceConditionCache();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return vec;
			}
		}
		else
		{
			logger.debug("Cache miss for service " + servicename);
			Vector<AtomicExpression> vec = getConditions(service, type);
			Hashtable<String,Vector<AtomicExpression>> table = new Hashtable<String,Vector<AtomicExpression>>();
			table.put(type, vec);
			serviceConditionCache.put(servicename, table);
			try {
				serializeServiceConditionCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vec;
		}
	}
	
	/**
	 * Maps one SWRL atom to an AtomicExpression, testing the atom's type in the order below. An
	 * atom of none of these five types yields null, which getConditions skips. The type classes
	 * are created in kb on every call.
	 */
	public static AtomicExpression HandleAtom(Atom atom)
	{
		AtomicExpression atomExpr = null;
		IndividualPropertyAtom propertyAtom = null;
		DataPropertyAtom dataAtom = null;
		ClassAtom classAtom = null;
		String atomType = null;
		
		OWLClass atomClassType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#ClassAtom"));
		OWLClass individualPropertyAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#IndividualPropertyAtom"));
		OWLClass differentIndividualsAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#DifferentIndividualsAtom"));
		OWLClass sameIndividualAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#SameIndividualAtom"));
		OWLClass datavaluedPropertyAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#DatavaluedPropertyAtom"));
		
		if(atom.isType(individualPropertyAtomType))
		{
			atomExpr = new AtomicExpression(1);
			propertyAtom = (IndividualPropertyAtom) atom;
			OWLIndividual property = atom.getProperty(SWRL.propertyPredicate);
			atomExpr.setArgument1(propertyAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(propertyAtom.getArgument2().getURI().toString());
			atomExpr.setPredicate(property.toString());
			System.out.println(property.toString() + "(" + propertyAtom.getArgument1().getURI().toString() + ")" + propertyAtom.getArgument2().getURI().toString());
		}
		else if(atom.isType(differentIndividualsAtomType))
		{
			atomExpr = new AtomicExpression(2);
			DifferentIndividualsAtom diffAtom = (DifferentIndividualsAtom) atom;
			System.out.println("DifferentIndividuals:");
			atomExpr.setArgument1(diffAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(diffAtom.getArgument2().getURI().toString());
		}
		else if(atom.isType(sameIndividualAtomType))
		{
			atomExpr = new AtomicExpression(3);
			SameIndividualAtom sameAtom = (SameIndividualAtom) atom;
			System.out.println("DifferentIndividuals:");
			atomExpr.setArgument1(sameAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(sameAtom.getArgument2().getURI().toString());
		}
		else if(atom.isType(datavaluedPropertyAtomType))
		{
			atomExpr = new AtomicExpression(4);
			dataAtom = (DataPropertyAtom) atom;
			OWLIndividual property = atom.getProperty(SWRL.propertyPredicate);
			atomExpr.setArgument1(dataAtom.getArgument1().getURI().toString());
			// Unlike the first argument, the second one is stored by its toString form rather than
			// by URI.
			atomExpr.setArgument2(dataAtom.getArgument2().toString());
			atomExpr.setPredicate(property.toString());
		}
		else if(atom.isType(atomClassType))
		{
			atomExpr = new AtomicExpression(0);
			classAtom = (ClassAtom) atom;
			// Class atoms have one argument: the class goes in predicate and argument 2 stays
			// null.
			atomExpr.setPredicate(atom.getProperty(SWRL.classPredicate).toString());
			atomExpr.setArgument1(classAtom.getArgument1().getURI().toString());
		}
		
		return atomExpr;
	}
	
	/**
	 * Maps each parameter's URI to its parameter type URI. Every list element must be a Parameter,
	 * and a repeated URI keeps the last type seen.
	 */
	public static HashMap<String,String> getURIList(OWLIndividualList resourcen){
		Iterator iter = resourcen.iterator();
		HashMap<String,String> urilist = new HashMap<String,String>();
		while(iter.hasNext()){
			Parameter pare = (Parameter)iter.next();
			urilist.put(pare.getURI().toString(), pare.getParamType().getURI().toString());
		}
		return urilist;
	}
	
	/**
	 * "precondition" reads only the first condition of the process, "effect" reads the effect of
	 * the process result, and any other kind yields an empty vector. Any exception is printed and
	 * the atoms collected so far are returned, so the result is never null.
	 */
	private static Vector<AtomicExpression> getConditions(Service service, String type) {
		Vector<AtomicExpression> vec= new Vector<AtomicExpression>();
		try{			
			org.mindswap.owls.process.Process process = service.getProcess();
			Condition con = null;
			OWLList<Atom> list = null;
			if(type.equals("precondition")){
				con = process.getConditions().isEmpty() ? null : process.getConditions().get(0);
				if(con!=null){
					list = (OWLList<Atom>) con.getBody();
				}
			}else if(type.equals("effect")){
				Result result = process.getResult();
				if(result!=null){
					Expression expr = result.getEffect();
					if(expr!=null)
						list = (OWLList<Atom>) expr.getBody();
				}
			}
			int n = 0;
            if(list!=null){
            	// Walks the RDF list by head and tail until the empty list, converting each atom
            	// in order.
            	while(!list.isEmpty())
            	{
            		Atom indi = (Atom) list.getFirst();
            		AtomicExpression atomExpr = HandleAtom(indi);
            		if(atomExpr != null)
            			vec.add(atomExpr);
            		list = list.getRest();
            	}
            }
		}catch(Exception e){
			e.printStackTrace();
		}
		return vec;
	}
	
	/**
	 * Overwrites the file with the whole table, so each save takes time in proportion to all
	 * cached services.
	 */
	public static void serializeServiceConditionCache() throws Exception {
	    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(serviceConditionCacheName));
	    out.writeObject(serviceConditionCache);
	    out.close();
	}
	
	public static void serializeServiceInterfaceCache() throws Exception {
	    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(serviceInterfaceCacheName));
	    out.writeObject(serviceInterfaceCache);
	    out.close();
	}
	
	/**
	 * Class atoms print argument 2 as null, and same- or different-individual atoms print the
	 * predicate as null.
	 */
	public static void print(Vector<AtomicExpression> vec){
		for(int i=0;i<vec.size();i++){
			AtomicExpression expr = vec.get(i);
			System.out.println(expr.getPredicate()+":"+"("+expr.getArgument1()+","+expr.getArgument2()+")");
		}
	}
	
	public static void printHashMap(HashMap<String,String> map)
	{
		Set<Map.Entry<String, String>> enSet = map.entrySet();
		for(Map.Entry<String, String> en:enSet){
			System.out.println(en.getKey() + ":" + en.getValue());
		}
	}
	/**
	 * Reads the service files of one folder: queries by default, or the kind given as the first
	 * argument. Each file is fetched over HTTP from the local host, so a web server must serve
	 * that folder there. Fills both caches, prints each service's conditions and interface, then
	 * prints how many services had neither preconditions nor effects.
	 */
	public static void main(String[] args) {
		int num = 0;
		new ConditionTools();
		String kind = args.length > 0 ? args[0] : "queries"; // or "services"
		File filefolder = new File(userDir + sep + "data" + sep + "OWLS-TC4_SWRL" + sep + "htdocs" + sep + kind + sep + "1.1" + sep);
		String servicename = null;
		if(filefolder.isDirectory()){
			File[] files = filefolder.listFiles();
			// At most the first 200 files are read, in listFiles order, which is not sorted.
			for(int i=0; i<(files.length>200?200:files.length); i++){	
				servicename = "http://127.0.0.1/" + kind + "/1.1/"+files[i].getName();
				System.out.println(i+" :"+servicename);
				// Uses a fresh knowledge base per service, stored in the static field so that
				// HandleAtom builds its type classes in it.
				kb = OWLFactory.createKB();
				kb.setReasoner("RDFS");	
				URI uri=null;
				Service service=null;
				try {
					uri = new URI(servicename);
					// the OWL-S API reads OWL-S 1.2 only: the collection's OWL-S 1.1 terms are read as 1.2's
					service = kb.readService(new StringReader(new String(uri.toURL().openStream().readAllBytes(), "UTF-8").replace("owl-s/1.1/", "owl-s/1.2/")), uri);
					
					Vector<AtomicExpression> processPreConditions = getProcessConditions(servicename, service, "precondition");
					Vector<AtomicExpression> processEffect = getProcessConditions(servicename,	service, "effect");
					HashMap<String,String> inputParamter = getInterfaceParameters(servicename, service, "input");
					HashMap<String,String> outputParamter = getInterfaceParameters(servicename, service, "output");
					// On a cache hit these vectors come from the saved file, not from the service
					// just read.
					if(processPreConditions.isEmpty()&&processEffect.isEmpty())
					{
						num++;
					}
					else
					{
						System.out.println("precondition:");
						print(processPreConditions);
						System.out.println("effect:");
						print(processEffect);
						System.out.println("Input:");
						printHashMap(inputParamter);
						System.out.println("Output:");
						printHashMap(outputParamter);
					}
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Removes the service from its knowledge base and drops kb before the next file.
				if(service!=null)
					service.delete();
				kb=null;
			}
			System.out.println(num);
		}		
	}
}
