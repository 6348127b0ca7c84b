/*
 * Pairs a start and end index, both initialised to -1.
 */
package com.velvimex.hw.HD.entity;

public class IndexRange {
    public int startIndex = -1;
    public int endIndex = -1;
}
