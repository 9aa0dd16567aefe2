package com.taltator.ibpct.tools;

/**
 * String helpers of the settings screens.
 */
public class StringUtils {
    /**
     * The value of a binary string, e.g. "1011" gives 11; 0 for an empty one.
     */
    public static long BinToTen1(String binary) {
        if (binary == null || binary.isEmpty()) {
            return 0;
        }
        return Long.parseLong(binary, 2);
    }
}
