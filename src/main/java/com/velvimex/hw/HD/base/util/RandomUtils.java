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
        // to must not be less than from, or Random.nextInt throws IllegalArgumentException.
        int temp = r.nextInt(to - from + 1);
        return temp + from;
    }
}
