/*
 * Six feature modules, each with an index from 0 to 5 in the public field mIndex.
 */
package com.velvimex.hw.HD.base.constant;

public enum FeatureModule {
    BI_MODULE(0),
    VIDEO_MODULE(1),
    IMAGE_MODULE(2),
    ME_MODULE(3),
    DISCOVER_MODULE(4),
    ALARM_MODULE(5);

    private FeatureModule(int index){
        mIndex = index;
    }

    public int mIndex;
}
