package com.velvimex.hw.HD.control.base;

/**
 * Common base of the root, main-view, account and about controllers.
 */
public class BaseControl {
}
