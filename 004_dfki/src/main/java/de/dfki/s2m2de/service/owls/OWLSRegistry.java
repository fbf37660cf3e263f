package de.dfki.s2m2de.service.owls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.vocabulary.RDF;

import de.dfki.s2m2de.service.ServiceRegistry;

/**
 * A registry of OWL-S 1.1 services: an http URL or a file names one description, a file: directory
 * all its .owls files; each service (service:Service) is registered with the RDF model of its
 * description.
 */
public class OWLSRegistry extends ServiceRegistry {

	public static final String SERVICE = "http://www.daml.org/services/owl-s/1.1/Service.owl#";

	protected Map<URI, Object> readServices(URL descriptionUrl) throws IOException {
		Map<URI, Object> services = new LinkedHashMap<URI, Object>();
		File file = toFile(descriptionUrl);
		// Only a file: URL can name a directory; any other URL is read as a single description.
		if (descriptionUrl.getProtocol().equals("file") && file.isDirectory()) {
			String[] files = file.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".owls");
				}
			});
			// File.list gives no fixed order, so the names are sorted to make the insertion order
			// of the LinkedHashMap repeatable.
			java.util.Arrays.sort(files);
			for (String name : files) {
				// A service URI found in a later file replaces the earlier model but keeps its
				// first position.
				services.putAll(readServices(new File(file, name).toURI().toURL()));
			}
			return services;
		}
		Model model = ModelFactory.createDefaultModel();
		InputStream in = descriptionUrl.getProtocol().equals("file") ? new FileInputStream(file) : descriptionUrl.openStream();
		try {
			// The URL is the base, so relative URIs in the description resolve against where it
			// was read from.
			model.read(in, descriptionUrl.toString());
		} finally {
			in.close();
		}
		for (ResIterator it = model.listSubjectsWithProperty(RDF.type, model.createResource(SERVICE + "Service")); it.hasNext();) {
			// All services of one description are mapped to the same shared model instance.
			services.put(URI.create(it.nextResource().getURI()), model);
		}
		return services;
	}

	public static File toFile(URL url) {
		try {
			// getPath decodes escapes, so file:/a%20b gives the path /a b.
			String path = url.toURI().getPath();
			if (path != null) {
				return new File(path);
			}
		} catch (URISyntaxException e) {
			// not a valid URI: use the raw path
		}
		// This is the fallback when the URL is not a valid URI, or when it has no path part.
		return new File(url.getFile());
	}
}
