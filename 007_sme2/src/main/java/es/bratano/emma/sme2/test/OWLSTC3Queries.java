/*
 * Lists the single OWLS-TC3 query URL, built once when the class is first loaded.
 */
package es.bratano.emma.sme2.test;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class OWLSTC3Queries {

    public static List<URL> queryURLs = new ArrayList<URL>();

    static {
        try {
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/bookpersoncreditcardaccount_price_service.owls"));

        } catch (MalformedURLException ex) {
            // The exception is printed rather than rethrown, so loading still succeeds with an
            // empty list.
            ex.printStackTrace();
        }
    }
}
