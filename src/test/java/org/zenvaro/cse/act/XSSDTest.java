/*
 * Integration tests for the service registry on the database configured by ConfigFileProvider.
 * Class setup replays the shipped SQL schema, serves the sample collection and runs ForS3 on it,
 * keeping the ranking in forS3. Tests then count rows, compare rankings by file name, publish,
 * find and delete through XSSD_API, check the SAWSDL publish template, category and
 * parameter-count filtering, SPT and SRT independence, and the text similarity. All tests share
 * one database filled once, so tests that publish delete what they added.
 */
package org.zenvaro.cse.act;

import static de.dfki.sme2.SampleCollection.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenvaro.cse.act.XSSD.ForS3;
import org.zenvaro.cse.act.api.XSSD_API;
import org.zenvaro.cse.act.service.publish.SPT;
import org.zenvaro.cse.act.service.publish.WSDLConvertion;
import org.zenvaro.cse.act.ontology.OntologyConcepts;
import org.zenvaro.cse.act.request.publish.RequestInfo;
import org.zenvaro.cse.act.request.publish.SRT;
import org.zenvaro.cse.act.service.discover.ServiceFiltering;
import org.zenvaro.cse.act.service.discover.VSMSimilarity;
import org.zenvaro.cse.act.toolkit.DataBaseTask;

import de.dfki.sme2.SampleCollection;

/**
 * The registry on the local MariaDB (database xssd, emptied first with the shipped schema):
 * ForS3 run on the sample collection, then XSSD_API and the rules of the ranking.
 */
public class XSSDTest {
	static final String HTDOCS = "testcollections/OWLS-TC4_PDDL/htdocs/";
	static final String BOOKS = "http://127.0.0.1/ontology/books.owl#";
	/**
	 * Filled once during class setup and read by the ranking test.
	 */
	static Hashtable<URL, Vector<URL>> forS3;

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * Returns the first column of the first row, on its own connection. An empty result makes
	 * getInt throw.
	 */
	static int count(String sql) throws Exception {
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		ResultSet rs = db.selectData(sql);
		rs.next();
		int n = rs.getInt(1);
		db.closeDB();
		return n;
	}

	@BeforeClass
	public static void publishTheCollection() throws Exception {
		SampleCollection.serve();
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		// Multiline mode removes every line starting with "--"; the text is then split on
		// semicolons. For example, "-- note\nCREATE TABLE a(x INT);\n" gives one statement plus
		// trailing whitespace, which the blank check skips.
		for (String statement : read("013_act/src/main/resources/xssd.sql").replaceAll("(?m)^--.*$", "").split(";")) {
			if (statement.trim().length() > 0) {
				// updateData throws on a failing statement, so a broken schema stops the whole
				// class.
				db.updateData(statement);
			}
		}
		db.closeDB();
		forS3 = SampleCollection.run(new ForS3());
	}

	@Test
	public void forS3PublishesTheServicesAndRanksThem() throws Exception {
		// Ten services, seven ontologies, and no operation left with an empty vector.
		assertEquals(10, count("select count(*) from servicemetadata"));
		assertEquals(7, count("select count(*) from domainontology"));
		assertEquals(0, count("select count(*) from serviceoperationvector where Vectors = ''"));

		assertEquals("book_price_service.owls", names(forS3, "book_price_service.owls").get(0));
		List<String> novel = names(forS3, "novel_price_service.owls");
		assertEquals("novel_price_service.owls", novel.get(0));
		// a service taking a superclass of the goal's input ranks above one taking a subclass
		assertTrue(novel.indexOf("book_price_service.owls") < novel.indexOf("science-fiction-novel_authorprice_service.owls"));
		// The whole list is compared, not only its top entries.
		assertEquals(Arrays.asList("mileToKilometerConverter.owls", "calculateDistanceInMiles.owls"),
				names(forS3, "mileToKilometerConverter.owls"));
	}

	@Test
	public void saWsdlPublishFindAndDelete() throws Exception {
		XSSD_API api = new XSSD_API();
		String id = api.publishService(read(HTDOCS + "sawsdl/BookPrice.wsdl"));
		// Above 10 because the ten sample services are published first. Publishing the same text
		// again returns the same id.
		assertTrue(Integer.parseInt(id) > 10);
		assertEquals(id, api.publishService(read(HTDOCS + "sawsdl/BookPrice.wsdl")));
		String novel = api.publishService(read(HTDOCS + "sawsdl/NovelPrice.wsdl"));
		String found = api.findService(read(HTDOCS + "sawsdl/BookPriceRequest.wsdl"));
		// Each result line starts with a URI followed by a tab; the published SAWSDL book service
		// must come first.
		assertTrue(found, found.startsWith("http://127.0.0.1/sawsdl/BookPrice.wsdl\t"));
		assertTrue(found.indexOf("sawsdl/NovelPrice.wsdl") > found.indexOf("services/1.1/book_price_service.owls"));
		assertEquals("Success", api.deleteService(Integer.parseInt(id)));
		assertEquals("Success", api.deleteService(Integer.parseInt(novel)));
		// Once both are deleted, no SAWSDL service remains in the results.
		assertFalse(api.findService(read(HTDOCS + "sawsdl/BookPriceRequest.wsdl")).contains("sawsdl/"));
	}

	@Test
	public void saWsdlTemplateGivesTheServicePublishTemplate() {
		assertEquals("<Service><ServiceName>NovelPrice</ServiceName><BusinessInfo></BusinessInfo>"
				+ "<wsdl>http://127.0.0.1/sawsdl/NovelPrice.wsdl</wsdl><SemanticDescription>http://127.0.0.1/sawsdl/NovelPrice.wsdl</SemanticDescription>"
				+ "<operation name=\"getNovelPrice\"><comment>This service returns the price of a novel.</comment>"
				+ "<input name=\"novel\"><modelReference>" + BOOKS + "Novel</modelReference></input>"
				+ "<output name=\"price\"><modelReference>http://127.0.0.1/ontology/concept.owl#Price</modelReference></output>"
				+ "<precondition></precondition><effect></effect></operation>"
				+ "<DomainOntology>http://127.0.0.1/ontology/concept.owl</DomainOntology><DomainOntology>http://127.0.0.1/ontology/books.owl</DomainOntology></Service>",
				new WSDLConvertion().converse(HTDOCS + "sawsdl/NovelPrice.wsdl").trim());
	}

	@Test
	public void apiPublishFindSearchDeleteAndOntologies() throws Exception {
		XSSD_API api = new XSSD_API();
		String service = read(HTDOCS + "services/1.1/book_price_service.owls").replace("book_price_service.owls", "book_price_copy.owls")
				.replace("BookPrice.wsdl", "BookPriceCopy.wsdl");
		String id = api.publishService(service);
		assertTrue(Integer.parseInt(id) > 10);
		assertEquals(id, api.publishService(service));
		assertTrue(api.findService(read(HTDOCS + "queries/1.1/book_price_service.owls")).contains("book_price_copy.owls\t"));
		assertTrue(api.serviceList().contains(id + "\thttp://127.0.0.1/wsdl/BookPriceCopy.wsdl"));

		// A known WSDL gives its id, an unknown one 0, and an empty string -1.
		assertEquals(Integer.parseInt(id), api.searchServiceID("http://127.0.0.1/wsdl/BookPriceCopy.wsdl"));
		assertEquals(0, api.searchServiceID("http://127.0.0.1/wsdl/NoSuchService.wsdl"));
		assertEquals(-1, api.searchServiceID(""));
		assertEquals("Success", api.deleteService(Integer.parseInt(id)));
		// A second delete of the same id reports that the service does not exist.
		assertEquals("the service doesn't exist", api.deleteService(Integer.parseInt(id)));
		assertFalse(api.findService(read(HTDOCS + "queries/1.1/book_price_service.owls")).contains("book_price_copy.owls"));

		// Ontology lines are "id<TAB>url". Publishing the known books ontology gives 0 and
		// publishing nosuch.owl gives -1.
		assertTrue(api.ontologyList().contains("5\thttp://127.0.0.1/ontology/books.owl"));
		assertEquals(0, api.publishOntology(new ArrayList<String>(Arrays.asList("http://127.0.0.1/ontology/books.owl"))));
		assertEquals(-1, api.publishOntology(new ArrayList<String>(Arrays.asList("http://127.0.0.1/ontology/nosuch.owl"))));
	}

	@Test
	public void publishFailuresAreReported() throws Exception {
		// a service importing no ontology: the concepts of its operation are checked all the same
		String unknown = read(HTDOCS + "services/1.1/book_price_service.owls").replace("book_price_service.owls", "book_unicorn.owls")
				.replace("BookPrice.wsdl", "BookUnicorn.wsdl").replaceAll("<owl:imports[^>]*/>", "").replace("books.owl#Book<", "books.owl#Unicorn<");
		assertEquals("some concept/concepts is/are not exist", new XSSD_API().publishService(unknown));
		// a statement that fails is not taken as written
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		try {
			// fail throws AssertionError, which the RuntimeException catch does not take, so a
			// write that succeeds fails the test.
			db.insertData("insert into nosuchtable values (1)");
			fail();
		} catch (RuntimeException expected) {
		} finally {
			db.closeDB();
		}
	}

	@Test
	public void templatesBuiltAtTheSameTimeKeepTheirOwnData() {
		SPT service = new SPT();
		service.setServiceName("First");
		SRT request = new SRT();
		request.setOperation("first");
		// Cleaning fresh instances must not clear the ones already filled, which shows the data is
		// held per instance.
		new SPT().clean();
		new SRT().clean();
		assertTrue(service.setSPT().contains("<ServiceName>First</ServiceName>"));
		assertTrue(request.setSRT().contains("name=\"first\""));
	}

	/**
	 * Only category and the two parameter counts are set; -1 as a category is used below together
	 * with the counts.
	 */
	static RequestInfo request(int category, int inputs, int outputs) {
		RequestInfo request = new RequestInfo();
		request.setCategory(category);
		request.setInput_num(inputs);
		request.setOutput_num(outputs);
		return request;
	}

	static List<Integer> filter(RequestInfo request) {
		DataBaseTask db = new DataBaseTask();
		db.connectDB();
		// Filtering runs on its own connection, opened and closed around the call.
		List<Integer> operations = new ServiceFiltering().filtering_Category(request, db);
		db.closeDB();
		return operations;
	}

	@Test
	public void categoryAndParameterCountFilters() throws Exception {
		// the book-and-person service needs two inputs: a request giving one does not reach it
		int bookPerson = count("select Operation_ID from servicefunctioninfo where OperationName = 'BOOKPERSONPRICE_PROCESS'");
		// Only 2 inputs and 1 output reach the operation; 1 input or 2 outputs do not.
		assertFalse(filter(request(-1, 1, 1)).contains(bookPerson));
		assertTrue(filter(request(-1, 2, 1)).contains(bookPerson));
		assertFalse(filter(request(-1, 2, 2)).contains(bookPerson));

		// a service of the category Novel: a request of a related category keeps it, of another one drops it
		String categorized = read(HTDOCS + "services/1.1/novel_price_service.owls").replace("novel_price_service.owls", "novel_category.owls")
				.replace("NovelPrice.wsdl", "NovelCategory.wsdl").replace("<profile:has_process",
				"<profile:serviceParameter><profile:ServiceParameter rdf:ID=\"categories\">"
				+ "<profile:serviceParameterName>OperationCategory</profile:serviceParameterName>"
				+ "<profile:sParameter rdf:resource=\"" + BOOKS + "Novel\"/></profile:ServiceParameter></profile:serviceParameter>\n\t\t<profile:has_process");
		int service = Integer.parseInt(new XSSD_API().publishService(categorized));
		int operation = count("select Operation_ID from servicefunctioninfo where Service_ID = " + service);
		// Book and Novel requests keep the operation, while a Monograph request drops it.
		assertTrue(filter(request(OntologyConcepts.getIDByUrl(BOOKS + "Book"), 1, 1)).contains(operation));
		assertTrue(filter(request(OntologyConcepts.getIDByUrl(BOOKS + "Novel"), 1, 1)).contains(operation));
		assertFalse(filter(request(OntologyConcepts.getIDByUrl(BOOKS + "Monograph"), 1, 1)).contains(operation));
		// Removed so that later tests again see only the ten sample services.
		new XSSD_API().deleteService(service);
	}

	@Test
	public void textSimilarityIsTfIdfCosine() {
		VSMSimilarity vsm = new VSMSimilarity();
		// Builds the word statistics from these three texts; this must happen before any
		// CalculateSimilar call.
		vsm.calculate_Gene(new ArrayList<String>(Arrays.asList("Book Price", "Mile Kilometer", "Novel Price")));
		assertEquals(1.0, vsm.CalculateSimilar("Book Price", "Book Price"), 1e-6);
		// Texts with no word in common score exactly 0.
		assertEquals(0.0, vsm.CalculateSimilar("Book Price", "Mile Kilometer"), 0);
		// the word both share is in two of three texts, so it weighs less than the one they differ by
		float shared = vsm.CalculateSimilar("Book Price", "Novel Price");
		assertTrue(shared > 0 && shared < 0.5);
		// a word no service has weighs nothing
		assertEquals(1.0, vsm.CalculateSimilar("Book Price Unicorn", "Book Price"), 1e-6);
	}
}
