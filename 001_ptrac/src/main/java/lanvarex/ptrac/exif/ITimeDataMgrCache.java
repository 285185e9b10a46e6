/*
 * Declares an empty marker type for the cache object that ITimeDataMgr creates and consumes.
 */
package lanvarex.ptrac.exif;

public interface ITimeDataMgrCache {

}
