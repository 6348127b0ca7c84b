/*
 * Lists of supported video resolutions, frame rates, bitrates, qualities and I-frame intervals
 * exchanged through MPUEngine's setSupVideoParams and getSupVideoParams.
 */
package com.hikvision.mpusdk.mpuengine;

import java.util.ArrayList;
import java.util.List;

public class VideoSupParams {
    
    public List<Resolution> resolutionList;
    public List<Integer> frameRateList;
    public List<Integer> bitRateList;
    public List<Integer> quailtyList;
    public List<Integer> iFrameIntervalList;
    
    /**
     * Every list starts empty rather than null, so an object can be filled or read without null
     * checks.
     */
    public VideoSupParams() {
        resolutionList = new ArrayList<Resolution>();
        frameRateList = new ArrayList<Integer>();
        bitRateList = new ArrayList<Integer>();
        quailtyList = new ArrayList<Integer>();
        iFrameIntervalList = new ArrayList<Integer>();
    }
    
}
