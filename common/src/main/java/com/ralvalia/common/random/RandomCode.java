/*
 * Generates random integer codes from a SecureRandom.
 */
package com.ralvalia.common.random;

import java.security.SecureRandom;

/**
 * 随机数
 */

public class RandomCode {

    private static final SecureRandom RANDOM = new SecureRandom();


    public static int random() {
        return random(6);
    }

    public static int random(int length) {
        double base = 9.0;
        double factor = Math.pow(10.0, length - 1);
        // Scales a value in [1,10) by 10^(length-1), so length 6 gives 100000 to 999999.
        return (int) (factor * (base * RANDOM.nextDouble() + 1));
    }


}
