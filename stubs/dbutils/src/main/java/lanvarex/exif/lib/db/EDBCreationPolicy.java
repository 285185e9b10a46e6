// Stand-in for the vendor library lanvarex.dbutils (not available): how to create the tables.
package lanvarex.exif.lib.db;

public enum EDBCreationPolicy {
	/** Drop all tables, then create them. */
	CREATE_FROM_SCRATCH,
	/** Create the tables that do not exist yet. */
	CREATE_IF_NOT_EXISTS
}
