/*
 * Wraps a logic-based ISeM matcher as a matchmaker plugin. input loads service descriptions from a
 * URL into the matcher's registry, and query ranks those registered services against a request, so
 * services must be input before the query that should return them.
 */
package de.dfki.isem.sme2;

import de.dfki.isem.ISeM;
import de.dfki.isem.ISeMFactory;
import de.dfki.s2m2de.MatchingResult;
import de.dfki.sme2.IMatchmakerPlugin;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ISeMLogicBasedPlugin implements IMatchmakerPlugin {

	private ISeM matchmaker;
	
	public ISeMLogicBasedPlugin() {
		matchmaker = ISeMFactory.createLogicBasedMatcher();
	}
	
	@Override
	public void input(URL url) {
		try {
			matchmaker.getServiceRegistry().registerServices(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL url) {
		try {
			Vector<MatchingResult> ranking = matchmaker.match(url);
			
			Vector<URL> resultVec = new Vector<URL>();
			for (MatchingResult result : ranking) {
				resultVec.add(result.getOfferSource());
			}
			
			Hashtable<URL, Vector<URL>> output = new Hashtable<URL, Vector<URL>>();
			output.put(url, resultVec);
			
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Hashtable<URL, Vector<URL>>();
	}

	public static void main(String[] args) {
		try {
			ISeMLogicBasedPlugin plugin = new ISeMLogicBasedPlugin();
			for (int i = 1; i < args.length; i++) {
				plugin.input(new URL(args[i]));
			}
			
			// Taken from args[0] after args[1] onward are registered; with no arguments this
			// throws and is only printed.
			URL request = new URL(args[0]);
			System.out.println(plugin.query(request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
