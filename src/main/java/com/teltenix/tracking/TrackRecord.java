/*
 * Plain mutable holder for one stored tracking record's values.
 */
package com.teltenix.tracking;

public class TrackRecord {
    public String trackId;
    public String packageName;
    public String trackPath;
    public String trackData;
    public String expireTime;
    public long rowId;
}
