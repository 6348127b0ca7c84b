/*
 * Four page selectors: cache, first, previous and next.
 */
package com.velvimex.hw.HD.base.constant;

public enum PAGE_SERIAL {
    PAGE_CACHE,
    PAGE_FIRST,
    PAGE_PREVIOUS,
    PAGE_NEXT
}
