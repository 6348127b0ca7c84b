/*
 * Declares a list of string tags that can be read, appended to and cleared.
 */
package com.velvimex.hw.HD.control.history;

import java.util.List;

public interface TagList {
    List<String> getTags();

    void addTag(String tag);

    void clearTags();
}
