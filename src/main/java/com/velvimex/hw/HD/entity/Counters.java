/*
 * Groups succeeded, failed and total counts as public mutable integers.
 */
package com.velvimex.hw.HD.entity;

public class Counters {
    public int succeeded;
    public int failed;
    public int total;
}
