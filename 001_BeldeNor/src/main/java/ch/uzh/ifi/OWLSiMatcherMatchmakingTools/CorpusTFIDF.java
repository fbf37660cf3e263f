/*
 * On first use of the class, loads a serialized list of StringWrapper entries from a corpus file
 * in the working directory and builds one shared StringTFIDF from it. On any failure the stack
 * trace is printed and TFIDF stays null.
 */
package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import com.wcohen.ss.api.StringWrapper;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import simpack.measure.weightingscheme.StringTFIDF;

public class CorpusTFIDF {

	 public static StringTFIDF TFIDF = null;
	 protected static String corpusFile = null;
	 
	 
	    static 
	    {
	        if (TFIDF == null)
	        {
	        	corpusFile = "OWLSTCv3_Corpus.ser";	        	
	        	try {
		            ObjectInputStream in = new ObjectInputStream(new FileInputStream(corpusFile));
		            ArrayList<StringWrapper> corpus = (ArrayList<StringWrapper>) in.readObject();
		            in.close();
		            
		            TFIDF = new StringTFIDF(corpus);
					
					if (TFIDF == null)
					System.out.println("corpus import error -----");
				} catch (Exception e) {
					e.printStackTrace();
				} 
	        }
	    }
	
}
