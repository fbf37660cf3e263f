package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import java.io.File;

/**
 * The working directory and the file separator of this machine, from which the tools build their paths.
 */
public class Utils {

	public static String userDir = System.getProperty("user.dir");

	public static String separator = File.separator;
}
