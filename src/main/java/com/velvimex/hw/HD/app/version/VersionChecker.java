/*
 * Base for version-triggered actions: subclasses fill entries and supply the current version, and
 * checkVersion runs each entry whose version encodes to the same number as the current one, then
 * passes that entry's URL to onVersionMatched.
 */
package com.velvimex.hw.HD.app.version;

import java.util.ArrayList;
import java.util.List;

public abstract class VersionChecker {
    protected List<VersionEntry> entries;
    // Encodes "major.minor.patch" as one comparable number; -1 if malformed.
    private int parseVersion(String version){
        // Null or empty encodes as 1000000, the same number as "1.0.0".
        if(version == null || version.length() == 0){
            return 1000000;
        }
        int is = 0;

        try{
            // e.g. "1.2.3" gives 1*1000000 + 2*1000 + 3 = 1002003; a string with fewer than three
            // dot-separated parts throws inside the try and lands in the catch.
            String[] e = version.split("\\.");
            is = parseNumber(e[0])*1000000+parseNumber(e[1])*1000+parseNumber(e[2])*1;
        }catch (Exception e){
            e.printStackTrace();
            is = -1;
        }

        return is;
    }
    private int parseNumber(String str){
        // Strips leading zeros so "007" parses as 7; an all-zero part such as "000" becomes empty
        // and counts as 0.
        String result = str.replaceFirst("^0*","");
        return result.length() == 0?0:Integer.parseInt(result);
    }
    protected abstract String getCurrentVersion();
    protected abstract void onVersionMatched(String url);
    public VersionChecker(){
        entries = new ArrayList<VersionEntry>();
    }

    public void checkVersion(){
        for(VersionEntry entry:entries){
            int left = parseVersion(entry.version);
            int right = parseVersion(getCurrentVersion());

            // Entries, or a current version, that fail to parse are skipped; every matching entry
            // fires, not just the first.
            if(left >= 0 && right >= 0){
                if(left == right){
                    entry.execute();
                    onVersionMatched(entry.url);
                }
            }
        }
    }
}
