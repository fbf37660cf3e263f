/*
 * Hardcoded matchmaker settings filled by the constructor: edge distance measure, exact
 * taxonomical filter, a single SIBLING web service filter, sibling and hierarchy thresholds of 8,
 * and a cotopic threshold of 0.5. It extends Configuration only through getOwls_repository, so the
 * other getters are reachable only through this concrete type.
 */
package evvevia;

import java.net.URI;
import java.util.ArrayList;

/**
 * Fixed configuration using the edge distance measure with siblings.
 */

public class Configuration_siblings_edge extends Configuration {
    
    
    String measure;
    ArrayList<String> webServiceFilters = new ArrayList<String>();
    double a;
    double b;
    double c; 
    String taxonomicalFilter;
   int siblingThreshold;
   int hierarchyThreshold;
   double cotopicThreshold; 
    
    ArrayList<URI> owls_repository = new ArrayList<URI>();

    public Configuration_siblings_edge() {
        // The reader must run here, because every field, including both lists, stays empty or zero
        // until it does.
        readConfiguration_siblings_edge();        
    }
    
     
    
    private void readConfiguration_siblings_edge() {
        measure = "edgeDistance";
        taxonomicalFilter = "exact";
        webServiceFilters.add("SIBLING");
        siblingThreshold = 8;
        hierarchyThreshold = 8;
        cotopicThreshold = 0.5;
        a = 1.0;
        b = 1.0;
        // With these weights, the weighted similarity divides by a+b+c = 2.1.
        c = 0.1;
        // These URIs are compared to import URIs by exact equality in
        // Advertisement.findDomainImports, so an import at any other address counts as a domain
        // import.
        owls_repository.add(URI.create("http://127.0.0.1/ontology/Profile.owl"));
        owls_repository.add(URI.create("http://127.0.0.1/ontology/Grounding.owl"));
        owls_repository.add(URI.create("http://127.0.0.1/ontology/Process.owl"));
        owls_repository.add(URI.create("http://127.0.0.1/ontology/Service.owl"));
    }

   public ArrayList<URI> getOwls_repository() {
        return owls_repository;
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }

    public double getC() {
        return c;
    }
    
    public double getCotopicThreshold() {
        return cotopicThreshold;
    }

    public int getHierarchyThreshold() {
        return hierarchyThreshold;
    }

    public String getMeasure() {
        return measure;
    }
  

    public int getSiblingThreshold() {
        return siblingThreshold;
    }

    public String getTaxonomicalFilter() {
        return taxonomicalFilter;
    }

    public ArrayList<String> getWebServiceFilters() {
        return webServiceFilters;
    }
    
    
  /**
   * Prints to standard output; webServiceFilters.get(0) relies on the reader having added its one
   * filter.
   */
  void printConfiguration() {
        System.out.println("Measure:" + measure);
        System.out.println("Taxonomical Filter: " + taxonomicalFilter);
        System.out.println("Web Service Filter: " + webServiceFilters.get(0));
        System.out.println("Sibling Threshold: " + siblingThreshold);
        System.out.println("Hierarchy Threshold: " + hierarchyThreshold);
        System.out.println("Cotopic Threshold: " + cotopicThreshold);
        System.out.println("a: " + a);
        System.out.println("b: " + b);
        System.out.println("c: " + c);
        System.out.println("OWLS Repository:");
        for (URI item : owls_repository) {
            System.out.println(item);
        }
    }
}
