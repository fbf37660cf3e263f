package de.dorlaza.jiactng.servicematcher.result;

import de.dorlaza.jiactng.servicematcher.ServiceDescription;

/**
 * How well an advertised service matches a request: the taxonomy matching of its inputs and outputs
 * (0 fail, 1 subsumes, 2 plug-in, 3 exact), the matching of its name (0 failed, 1 partial, 2 match)
 * and the rule structure matching of its precondition and effect (0 none, 1 partial, 2 same), and
 * their sum, the overall grade.
 */
public class ServiceMatchingResult {

	public final int PARAM_TAXONOMY_MATCHING_MAX_RESULT = 3;

	public final int RULE_STRUCTURE_MATCHING_MAX_RESULT = 2;

	public static final int NAME_MATCHING_MAX_RESULT = 2;

	private final ServiceDescription description;
	private final int inputMatchingResult;
	private final int outputMatchingResult;
	private final int nameMatchingResult;
	private final int preconditionRuleStructureResult;
	private final int effectRuleStructureResult;

	public ServiceMatchingResult(ServiceDescription description, int inputMatchingResult, int outputMatchingResult, int nameMatchingResult,
			int preconditionRuleStructureResult, int effectRuleStructureResult) {
		this.description = description;
		this.inputMatchingResult = inputMatchingResult;
		this.outputMatchingResult = outputMatchingResult;
		this.nameMatchingResult = nameMatchingResult;
		this.preconditionRuleStructureResult = preconditionRuleStructureResult;
		this.effectRuleStructureResult = effectRuleStructureResult;
	}

	public ServiceDescription getDescription() {
		return description;
	}

	public String getAdvServiceName() {
		return description.getServiceName();
	}

	public int getInputMatchingResult() {
		return inputMatchingResult;
	}

	public int getOutputMatchingResult() {
		return outputMatchingResult;
	}

	public int getNameMatchingResult() {
		return nameMatchingResult;
	}

	public int getPreconditionRuleStructureResult() {
		return preconditionRuleStructureResult;
	}

	public int getEffectRuleStructureResult() {
		return effectRuleStructureResult;
	}

	public int getOverallResult() {
		return inputMatchingResult + outputMatchingResult + nameMatchingResult + preconditionRuleStructureResult + effectRuleStructureResult;
	}

	public int getOverallPossible() {
		return 2 * PARAM_TAXONOMY_MATCHING_MAX_RESULT + NAME_MATCHING_MAX_RESULT + 2 * RULE_STRUCTURE_MATCHING_MAX_RESULT;
	}
}
