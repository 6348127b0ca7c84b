/*
 * Declares reading the current text and checking any given string for validity.
 */
package com.velvimex.hw.HD.control.history;

public interface TextInput {
    String getText();
    boolean isValid(String text);
}
