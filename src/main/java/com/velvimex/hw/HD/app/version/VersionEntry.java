/*
 * Holds a version and URL; execute does nothing unless a subclass overrides it.
 */
package com.velvimex.hw.HD.app.version;

public class VersionEntry {
    protected String version;
    protected String url;

    protected void execute(){

    }
}
