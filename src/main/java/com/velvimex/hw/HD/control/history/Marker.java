/*
 * Declares no members, so implementing it only tags a type.
 */
package com.velvimex.hw.HD.control.history;

public interface Marker {
}
