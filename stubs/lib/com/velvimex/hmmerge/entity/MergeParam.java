// Stand-in for the heat-map merge component's MergeParam (no registry serves it): heat values as ints and the picture to lay them over.
package com.velvimex.hmmerge.entity;

public class MergeParam {
    /** 0 shows the heat colours fully, 1 not at all. */
    public float fTransparency;
    /** Colour steps from nMinShowHmValue to nMaxHmValue. */
    public int nColorNum;
    /** Size of the merged picture. */
    public int nWidth;
    public int nHeight;
    /** Bytes of pImgData to use. */
    public int nImgSize;
    public int nMaxHmValue;
    /** Heat values below this are not drawn. */
    public int nMinShowHmValue;
    /** Heat grid, row by row. */
    public int[] pHmData;
    /** The picture, a JPEG. */
    public byte[] pImgData;
}
