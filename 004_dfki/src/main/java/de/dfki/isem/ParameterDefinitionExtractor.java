package de.dfki.isem;

import java.net.URI;

import ch.uzh.ifi.OWLSiMatcherMatchmakingTools.ReasoningTools;

import de.dfki.s2m2de.service.ConceptIdentifier;
import de.dfki.s2m2de.service.ServiceComponent;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewGenerationException;
import de.dfki.s2m2de.service.owls.OWLSExtractor;

/**
 * The OWL-S view with the definitions of the parameters' concepts besides ("inputDef",
 * "outputDef"): each concept unfolded into the primitive concepts it is defined by (itself and its
 * named superclasses), as the text the text similarity measures compare.
 */
public class ParameterDefinitionExtractor extends OWLSExtractor {

	public ServiceView extract(URI service, Object description) throws ViewGenerationException {
		ServiceView view = super.extract(service, description);
		for (String type : new String[] { "input", "output" }) {
			for (ServiceComponent component : view.getComponents(type)) {
				StringBuffer definition = new StringBuffer();
				for (String concept : ReasoningTools.superConcepts(component.castTo(ConceptIdentifier.class).toURI().toString())) {
					definition.append(concept.substring(concept.lastIndexOf('#') + 1)).append(' ');
				}
				view.addComponent(type + "Def", new ServiceComponent(definition.toString().trim()));
			}
		}
		return view;
	}
}
