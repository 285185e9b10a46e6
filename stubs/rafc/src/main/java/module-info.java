// Stand-in for the vendor library lanvarex.rafc (not available): module descriptor.
module lanvarex.rafc {
	requires transitive com.google.gson;
	requires transitive java.sql;
	exports lanvarex.lib.misc;
	exports lanvarex.lib.misc.deser;
	exports lanvarex.lib.log;
	exports lanvarex.lib.macro;
	exports lanvarex.lib.sort;
	exports lanvarex.lib.tlog;
	exports lanvarex.lib.fileutils;
	exports lanvarex.lib.i18n;
	exports lanvarex.exif.misc;
	opens lanvarex.lib.misc to com.google.gson;
}
