package com.velvimex.hw.HD.base.util;

import java.util.Random;

public class RandomUtils {

    public static String nextRandomString(int from, int to){
        return String.valueOf(nextRandomInt(from, to));
    }

    /**
     * 生成范围[from, to]之间的随机数
     */
    public static int nextRandomInt(int from, int to){
        Random r = new Random();
        // to must be greater than zero, or Random.nextInt throws IllegalArgumentException.
        int temp = r.nextInt(to);
        return temp % (to - from + 1) + from;
    }
}
