// Stand-in for the vendor library lanvarex.dbutils (not available): module descriptor.
module lanvarex.dbutils {
	requires transitive lanvarex.rafc;
	requires transitive lanvarex.preproc;
	requires transitive java.sql;
	requires org.mariadb.jdbc;
	exports lanvarex.exif.lib.db;
}
