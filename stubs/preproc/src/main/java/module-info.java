// Stand-in for the vendor library lanvarex.preproc (not available): module descriptor.
module lanvarex.preproc {
	exports lanvarex.preproc.exif;
}
