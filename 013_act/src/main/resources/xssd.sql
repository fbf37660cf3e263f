-- XSSD service registry: the tables and columns that the registry's SQL uses.
-- Load into an empty database: mariadb -h 127.0.0.1 -u root xssd < 013_act/src/main/resources/xssd.sql
DROP TABLE IF EXISTS domainontology, ontologyconcept, ontologymapping, providerinfo, servicemetadata,
	servicefunctioninfo, serviceparameterinfo, serviceqosinfo, serviceontologymapping, serviceoperationvector;

CREATE TABLE domainontology (
	Ontology_ID INT AUTO_INCREMENT PRIMARY KEY,
	Base VARCHAR(255),
	NameSpace VARCHAR(255),
	Ontology_UUID VARCHAR(64),
	Version_Info VARCHAR(64),
	LastVersion_Time DATETIME,
	LastVersion_LocalAddr VARCHAR(255),
	Accessibility BOOLEAN,
	Concept_Num INT
);

CREATE TABLE ontologyconcept (
	Concept_ID INT AUTO_INCREMENT PRIMARY KEY,
	Ontology_ID INT,
	Concept_UUID VARCHAR(64),
	Concept_URL VARCHAR(255),
	Direct_SubClasses TEXT,
	Direct_SuperClasses TEXT,
	Equivalent TEXT
);

CREATE TABLE ontologymapping (
	Mapping_ID INT AUTO_INCREMENT PRIMARY KEY,
	DomainOntology_ID INT,
	ReferencedOntology_ID INT
);

CREATE TABLE providerinfo (
	Provider_ID INT AUTO_INCREMENT PRIMARY KEY,
	Provider_UUID VARCHAR(64),
	Provider_URL VARCHAR(255),
	Provider_ServiceNum INT
);

CREATE TABLE servicemetadata (
	Service_ID INT AUTO_INCREMENT PRIMARY KEY,
	Service_UUID VARCHAR(64),
	SemanticFile_NS VARCHAR(255),
	Provider_ID INT,
	Publish_Time DATETIME,
	WSDL_Address VARCHAR(255),
	Enable INT
);

CREATE TABLE servicefunctioninfo (
	Operation_ID INT AUTO_INCREMENT PRIMARY KEY,
	Service_ID INT,
	Operation_UUID VARCHAR(64),
	ServiceName VARCHAR(255),
	OperationName VARCHAR(255),
	Comment VARCHAR(255),
	Input_Num INT,
	Output_Num INT,
	Precondition_Num INT,
	Effect_Num INT,
	QoS_Num INT
);

CREATE TABLE serviceparameterinfo (
	Parameter_ID INT AUTO_INCREMENT PRIMARY KEY,
	Service_ID INT,
	Operation_ID INT,
	Parameter_Type INT,
	Parameter_Name VARCHAR(255),
	Concept_ID INT
);

CREATE TABLE serviceqosinfo (
	QoS_ID INT AUTO_INCREMENT PRIMARY KEY,
	Service_ID INT,
	Operation_ID INT,
	QoS_Metric INT,
	UpperLimit FLOAT,
	LowerLimit FLOAT,
	QoS_Unit INT
);

CREATE TABLE serviceontologymapping (
	Mapping_ID INT AUTO_INCREMENT PRIMARY KEY,
	Operation_ID INT,
	Ontology_ID INT,
	Type INT
);

CREATE TABLE serviceoperationvector (
	Vector_ID INT AUTO_INCREMENT PRIMARY KEY,
	Operation_ID INT,
	Match_Type INT,
	Vectors TEXT
);
