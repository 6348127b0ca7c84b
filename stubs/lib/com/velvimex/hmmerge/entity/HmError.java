// Stand-in for the heat-map merge component's HmError (no registry serves it): why a merge failed.
package com.velvimex.hmmerge.entity;

public class HmError {
    /** 0 when the merge succeeded. */
    public int errorCode;
}
