// Stand-in for the heat-map merge component (native library, no registry serves it), doing its work in pure Java: lays a coloured heat grid over a JPEG picture. Uses javax.imageio to read and write the JPEG, so it runs on the JVM (as under Robolectric), not on a device.
package com.velvimex.hmmerge.request;

import com.velvimex.hmmerge.entity.HmError;
import com.velvimex.hmmerge.entity.MergeParam;
import com.velvimex.hmmerge.entity.MergeResponse;
import com.velvimex.hmmerge.entity.MergeWithByteArrayParam;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class HmMergeComponent {

    private static final int ERR_NONE = 0;
    /** A missing parameter or response, or a setting out of range. */
    private static final int ERR_PARAM = 1;
    /** No heat data. */
    private static final int ERR_HEAT_DATA = 2;
    /** No picture, or one that cannot be read as a JPEG. */
    private static final int ERR_IMAGE = 3;
    private static final int ERR_ENCODE = 4;

    /** The colour ramp from the lowest shown heat to the highest: blue, cyan, green, yellow, red. */
    private static final int[][] RAMP = {
            {0, 0, 255}, {0, 255, 255}, {0, 255, 0}, {255, 255, 0}, {255, 0, 0}};

    /**
     * Merges heat values given as bytes (each 0-255).
     */
    public static boolean MergeWithByteArray(MergeWithByteArrayParam param, MergeResponse response, HmError error) {
        if (param == null) {
            return fail(error, ERR_PARAM);
        }
        int[] heat = null;
        if (param.pHmData != null) {
            heat = new int[param.pHmData.length];
            for (int i = 0; i < heat.length; i++) {
                heat[i] = param.pHmData[i] & 0xFF;
            }
        }
        return merge(heat, param.pImgData, param.nImgSize, param.nWidth, param.nHeight, param.nColorNum,
                param.nMinShowHmValue, param.nMaxHmValue, param.fTransparency, response, error);
    }

    public static boolean Merge(MergeParam param, MergeResponse response, HmError error) {
        if (param == null) {
            return fail(error, ERR_PARAM);
        }
        return merge(param.pHmData, param.pImgData, param.nImgSize, param.nWidth, param.nHeight, param.nColorNum,
                param.nMinShowHmValue, param.nMaxHmValue, param.fTransparency, response, error);
    }

    private static boolean merge(int[] heat, byte[] img, int imgSize, int width, int height, int colorNum,
            int min, int max, float transparency, MergeResponse response, HmError error) {
        if (response == null || width <= 0 || height <= 0 || colorNum < 1 || min > max
                || !(transparency >= 0f && transparency <= 1f)) {
            return fail(error, ERR_PARAM);
        }
        if (heat == null || heat.length == 0) {
            return fail(error, ERR_HEAT_DATA);
        }
        if (img == null || imgSize <= 0 || imgSize > img.length) {
            return fail(error, ERR_IMAGE);
        }
        BufferedImage source;
        try {
            source = ImageIO.read(new ByteArrayInputStream(img, 0, imgSize));
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            return fail(error, ERR_IMAGE);
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] src = source.getRGB(0, 0, sw, sh, null, 0, sw);
        int[] grid = gridShape(heat.length, sw, sh);
        int cols = grid[0];
        int rows = grid[1];

        int[] colors = new int[colorNum];
        for (int i = 0; i < colorNum; i++) {
            colors[i] = rampColor(colorNum == 1 ? 1f : i / (float) (colorNum - 1));
        }

        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            float fy = (y + 0.5f) * sh / height - 0.5f;
            int row = (int) ((long) y * rows / height);
            for (int x = 0; x < width; x++) {
                float fx = (x + 0.5f) * sw / width - 0.5f;
                int rgb = sample(src, sw, sh, fx, fy);
                int cell = row * cols + (int) ((long) x * cols / width);
                if (cell < heat.length && heat[cell] >= min) {
                    rgb = blend(rgb, colors[level(heat[cell], min, max, colorNum)], transparency);
                }
                dst[y * width + x] = rgb;
            }
        }
        out.setRGB(0, 0, width, height, dst, 0, width);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(out, "jpg", jpeg)) {
                return fail(error, ERR_ENCODE);
            }
        } catch (IOException e) {
            return fail(error, ERR_ENCODE);
        }
        response.pDstData = Base64.getEncoder().encodeToString(jpeg.toByteArray());
        if (error != null) {
            error.errorCode = ERR_NONE;
        }
        return true;
    }

    /**
     * {columns, rows} for n cells over a w x h picture: the exact split of n whose cells come
     * nearest to square, or, when no split comes within twice the picture's aspect, the rows
     * needed at square cells (the last row then part filled).
     */
    private static int[] gridShape(int n, int w, int h) {
        double aspect = w / (double) h;
        int bestCols = 0;
        double bestScore = Double.MAX_VALUE;
        for (int c = 1; c <= n; c++) {
            if (n % c == 0) {
                double score = Math.abs(Math.log(c / (double) (n / c) / aspect));
                if (score < bestScore) {
                    bestScore = score;
                    bestCols = c;
                }
            }
        }
        if (bestScore <= Math.log(2)) {
            return new int[] {bestCols, n / bestCols};
        }
        int cols = (int) Math.max(1, Math.min(n, Math.round(Math.sqrt(n * aspect))));
        return new int[] {cols, (n + cols - 1) / cols};
    }

    /**
     * The colour step (0 .. colorNum-1) of a heat value between min and max.
     */
    private static int level(int value, int min, int max, int colorNum) {
        if (max == min) {
            return colorNum - 1;
        }
        int v = Math.min(value, max);
        int step = (int) ((long) (v - min) * colorNum / ((long) max - min));
        return Math.min(step, colorNum - 1);
    }

    private static int rampColor(float t) {
        float pos = t * (RAMP.length - 1);
        int i = Math.min((int) pos, RAMP.length - 2);
        float f = pos - i;
        int r = Math.round(RAMP[i][0] + (RAMP[i + 1][0] - RAMP[i][0]) * f);
        int g = Math.round(RAMP[i][1] + (RAMP[i + 1][1] - RAMP[i][1]) * f);
        int b = Math.round(RAMP[i][2] + (RAMP[i + 1][2] - RAMP[i][2]) * f);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Base colour kept at the transparency's share, heat colour at the rest.
     */
    private static int blend(int base, int heat, float transparency) {
        int r = Math.round(((base >> 16) & 0xFF) * transparency + ((heat >> 16) & 0xFF) * (1 - transparency));
        int g = Math.round(((base >> 8) & 0xFF) * transparency + ((heat >> 8) & 0xFF) * (1 - transparency));
        int b = Math.round((base & 0xFF) * transparency + (heat & 0xFF) * (1 - transparency));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Bilinear sample of the source at (fx, fy), clamped to its edges.
     */
    private static int sample(int[] src, int sw, int sh, float fx, float fy) {
        fx = Math.max(0f, Math.min(fx, sw - 1));
        fy = Math.max(0f, Math.min(fy, sh - 1));
        int x0 = (int) fx;
        int y0 = (int) fy;
        int x1 = Math.min(x0 + 1, sw - 1);
        int y1 = Math.min(y0 + 1, sh - 1);
        float ax = fx - x0;
        float ay = fy - y0;
        int p00 = src[y0 * sw + x0];
        int p10 = src[y0 * sw + x1];
        int p01 = src[y1 * sw + x0];
        int p11 = src[y1 * sw + x1];
        int rgb = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            float top = ((p00 >> shift) & 0xFF) * (1 - ax) + ((p10 >> shift) & 0xFF) * ax;
            float bottom = ((p01 >> shift) & 0xFF) * (1 - ax) + ((p11 >> shift) & 0xFF) * ax;
            rgb |= Math.round(top * (1 - ay) + bottom * ay) << shift;
        }
        return rgb;
    }

    private static boolean fail(HmError error, int code) {
        if (error != null) {
            error.errorCode = code;
        }
        return false;
    }
}
