/*
 * Collects AdvResult entries for a query and returns their advertisement URLs in the order
 * AdvResult's compareTo defines.
 */
package evvevia;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The advertisements discovered for a query, ranked by their weighted similarity
 */
public class QueryResult {

    private X_Object q;
    private ArrayList<AdvResult> results = new ArrayList<AdvResult>();

    public void setQ(X_Object q) {
        this.q = q;
    }

    public void addResult(AdvResult r) {
        results.add(r);
    }

    /**
     * @return the advertisements' URLs, best first
     */
    public Vector<URL> getResults() {
        // Sorts the stored list in place, so it stays reordered for later additions and calls.
        Collections.sort(results);
        Vector<URL> urls = new Vector<URL>();
        for (AdvResult r : results) {
            try {
                urls.add(r.getAdvertisement().getUri().toURL());
            } catch (MalformedURLException ex) {
                Logger.getLogger(QueryResult.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return urls;
    }
}
