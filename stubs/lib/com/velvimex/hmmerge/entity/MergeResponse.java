// Stand-in for the heat-map merge component's MergeResponse (no registry serves it): the merged picture.
package com.velvimex.hmmerge.entity;

public class MergeResponse {
    /** The merged picture: a JPEG as standard Base64 text. */
    public String pDstData;
}
