/*
 * Holds four upload flags; isActive is true when selected, uploading or paused, ignoring failed.
 */
package com.velvimex.hw.HD.entity;

public class StatusFlags {
    public boolean selected;
    public boolean uploading;
    public boolean paused;
    public boolean failed;

    public boolean isActive() {
        return selected || uploading || paused;
    }
}
