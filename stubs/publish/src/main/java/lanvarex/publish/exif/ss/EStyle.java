// Stand-in for the vendor library lanvarex.publish (not available): cell styles.
package lanvarex.publish.exif.ss;

/**
 * Cell styles; several can be combined on one cell.
 */
public enum EStyle {
	ALIGN_H_LEFT, ALIGN_H_RIGHT, BOLD, DATE, DATETIME
}
