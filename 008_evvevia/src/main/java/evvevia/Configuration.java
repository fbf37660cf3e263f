/*
 * Abstract base for fixed matchmaker settings, supplying the OWL-S repository URI list.
 */
package evvevia;

import java.net.URI;
import java.util.ArrayList;

public abstract class Configuration {

    public abstract ArrayList<URI> getOwls_repository();
}
