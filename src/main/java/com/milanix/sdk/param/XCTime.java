/*
 * Pairs a long timestamp with an int time zone. The no-argument constructor leaves both fields at
 * zero.
 */
package com.milanix.sdk.param;

public class XCTime {
    public long timeStamp;
    public int timeZone;

    public XCTime(){

    }

    public XCTime(long timeStamp, int timeZone){
        this.timeStamp = timeStamp;
        this.timeZone = timeZone;
    }
}
