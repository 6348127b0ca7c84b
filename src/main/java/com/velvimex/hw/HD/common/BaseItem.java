/*
 * Empty abstract base, giving items such as ActionItem one shared type.
 */
package com.velvimex.hw.HD.common;

public abstract class BaseItem {
}
