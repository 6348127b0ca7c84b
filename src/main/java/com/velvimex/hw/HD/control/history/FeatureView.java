/*
 * Declares an init call and a call that shows one FeatureModule.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.FeatureModule;

public interface FeatureView {
    void init();
    void showFeature(FeatureModule feature);
}
