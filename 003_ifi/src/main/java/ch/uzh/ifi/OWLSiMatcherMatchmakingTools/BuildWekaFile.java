/*
 * Collects a relation name, ordered attribute declarations and per-instance value rows, then
 * writes them as ARFF-style text (an @RELATION line, @ATTRIBUTE lines, @DATA and comma-separated
 * rows) to a PrintStream or BufferedWriter, or as LibSVM lines. Callers declare attributes and
 * then feed values with addData or addDataLibSVM, one call per value, and the values under one
 * instance key form one row. Rows come out in Hashtable iteration order, not in the order
 * instances were first added.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import java.io.BufferedWriter;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class BuildWekaFile {
	private String relation;
	private LinkedHashMap<String,String> attributes = new LinkedHashMap <String, String>();
	/**
	 * One row per instance key; each vector is created with one value, so the writers can always
	 * read its last element.
	 */
	private Hashtable<String, Vector<String>> data = new Hashtable<String, Vector<String>>();
	
	public BuildWekaFile(String relation) {
		this.relation = relation;
	}	
	
	public void addAttribute(String name, String type) {
		attributes.put(name, type);
	}
	
	public void clearData() {
		this.data = new Hashtable<String, Vector<String>>();
	}
	
	public void addData(String instance, String d) {
		if (data.containsKey(instance)) {
			data.get(instance).add(d);
		}
		else {
			Vector<String> dat = new Vector<String>();
			dat.add(d);
			data.put(instance, dat);
		}
	}
	
	public void appendFile(BufferedWriter out) throws Exception {
		appendHeader(out);
		appendData(out);
	}
	
	public void writeFile(PrintStream out) {
		writeHeader(out);
		writeData(out);
	}			
	
	public void writeHeader(PrintStream out) {
		out.print("@RELATION " + relation + "\n\n");
		Set<Map.Entry<String, String>> set = attributes.entrySet();
		for (Map.Entry<String,String> entry:set) {
			out.print("@ATTRIBUTE " + entry.getKey() + " " + entry.getValue() + "\n");
		}
		out.print("\n");
	}
	
	public void appendHeader(BufferedWriter out) throws Exception {
		out.write("@RELATION " + relation + "\n\n");
		Set<Map.Entry<String, String>> set = attributes.entrySet();
		for (Map.Entry<String,String> entry:set) {
			out.write("@ATTRIBUTE " + entry.getKey() + " " + entry.getValue() + "\n");
		}
		out.write("\n");
		out.write("@DATA\n");
	}
	
	public void writeData(PrintStream out) {
		out.print("@DATA\n");
		Set<Map.Entry<String, Vector<String> > > set = data.entrySet();
		for (Map.Entry<String, Vector<String>> entry:set) {
			Vector<String> values = entry.getValue();
			int length = values.size();
			for (int i = 0; i < length-1; i += 1)
				out.print(values.get(i) + ",");
			out.print(values.get(length-1) + "\n");
		}
	}
	
	public void appendData(BufferedWriter out) throws Exception {
		Set<Map.Entry<String, Vector<String> > > set = data.entrySet();
		for (Map.Entry<String, Vector<String>> entry:set) {
			Vector<String> values = entry.getValue();
			int length = values.size();
			for (int i = 0; i < length-1; i += 1)
				out.write(values.get(i) + ",");
			out.write(values.get(length-1) + "\n");
		}
	}
	
	/*
	 * In the LibSVM format the class label is at the beginning of a line
	 * and not at the end, so values are inserted at the front.
	 */
	
	public void addDataLibSVM(String instance, String d) {
		if (data.containsKey(instance)) {
			// Each value goes to the front, so the last call becomes the label: adding "x", then
			// "y", then "c" gives [c, y, x].
			data.get(instance).add(0, d);
		}
		else {
			Vector<String> dat = new Vector<String>();
			dat.add(0,d);
			data.put(instance, dat);
		}
	}
	
	public void appendDataLibSVM(BufferedWriter out) throws Exception {
		Set<Map.Entry<String, Vector<String> > > set = data.entrySet();
		for (Map.Entry<String, Vector<String>> entry:set) {
			Vector<String> values = entry.getValue();
			int length = values.size();
			// The first element is the label and the rest get indices from 1, so [c, y, x] is
			// written as "c 1:y 2:x".
			out.write(values.get(0) + " ");
			for (int i = 1; i < length-1; i += 1)
				out.write(i + ":" + values.get(i) + " ");
			out.write((length-1) + ":" + values.get(length-1) + "\n");
		}
	}
}
