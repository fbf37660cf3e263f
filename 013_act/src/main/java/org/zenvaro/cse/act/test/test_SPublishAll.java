/*
 * Times how long it takes to go through a folder of query files, six rounds in a row. Each round
 * lists the folder, creates a Matching instance and reads every file, prints each path, then
 * prints the round's elapsed nanoseconds.
 */
package org.zenvaro.cse.act.test;

import java.io.File;

import org.apache.log4j.Logger;
import org.zenvaro.cse.act.service.discover.Matching;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class test_SPublishAll {
	static Logger logger = Logger.getLogger(test_SPublishAll.class.getName());

	public static void main(String[] args) {
		FileOperator fop = new FileOperator();

		// Initialize path
		String path_Query = "G:/XSSD_Registry/data/test/Queryforcontest";

		// Repeating six rounds shows how the timing changes across warm-up.
		for (int j = 1; j <= 6; j++) {
			long k = System.nanoTime();

			// Query Service
			File folder_Query = new File(path_Query);
			// Get every query path
			File[] files_Query = folder_Query.listFiles();

			for (int i = 0; i < files_Query.length; i++) {
				try {
					// Instantiate a matcher and read every semantic query XML
					Matching query = new Matching();
					String mdata = fop.fileReader(files_Query[i]
							.getAbsolutePath());

					System.out.println(files_Query[i].getAbsolutePath());
				} catch (Exception e) {
					logger.debug("failed "
							+ files_Query[i].getAbsolutePath());
					logger.debug(e.getMessage());
					e.printStackTrace();
				}
			}
			// The elapsed time covers the folder listing, instantiation, file reads and printing.
			long result2 = System.nanoTime() - k;
			System.out.println(result2);
		}
	}
}
