/*
 * A BaseItem whose Callback has one no-argument execute method, so a lambda can implement it.
 */
package com.velvimex.hw.HD.common;

public class ActionItem extends BaseItem {

    public interface Callback {
        public void execute();

    }
}
