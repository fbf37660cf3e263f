/*
 * Holds the thirteen OWLS-TC4 query URLs on the local host that the filtering test iterates over.
 * They are added once, in this order, when the class is first loaded.
 */
package es.bratano.emma.sme2.test;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class OWLSTC4Queries {

    /**
     * Public, static and mutable, so every user shares one list and any change made through it is
     * seen by all of them.
     */
    public static List<URL> queryURLs = new ArrayList<URL>();

    static {
        // All adds share one try block, so a malformed URL skips every add after it and keeps only
        // the earlier entries.
        try {
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/fall_down_pill.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/geocodeUSAddress.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getAltitudeAboveSeaLevelOfLocation.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getDistanceBetweenCitiesWorldwide.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getLocationOfCityState.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getLocationOfUSCity.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getLocationOfUSZipcode.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getMapOfUSAddress.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getSunsetSunriseTimeOfLocation.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/getZipcodeForUSCity.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/lock_door.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/mileToKilometerConverter.owls"));
            queryURLs.add(new URL("http://127.0.0.1/queries/1.1/open_door.owls"));

        } catch (MalformedURLException ex) {
            // The exception is printed and swallowed, so class loading succeeds even when the list
            // is incomplete.
            ex.printStackTrace();
        }
    }
}
