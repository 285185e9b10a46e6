/**
 * Declares the library module: it needs Spring LDAP, JNDI, SQL, CSV and Gson, and it exports only
 * the exif, impl and expimp packages.
 */
module lanvarex.ptraclib {
	requires transitive lanvarex.rafc;
	requires transitive lanvarex.dbutils;
	requires transitive lanvarex.preproc;

	requires transitive lanvarex.ldap;
	requires spring.ldap.core;
	requires spring.context;
	requires spring.jcl;

	requires transitive java.sql;
	requires transitive org.apache.commons.csv;
	requires java.naming;
	requires com.google.gson;
	
	exports lanvarex.ptrac.exif;
	exports lanvarex.ptrac.impl;
	exports lanvarex.ptrac.expimp;
}
