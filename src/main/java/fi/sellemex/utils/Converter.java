package fi.sellemex.utils;

public class Converter {

    /**
     * The eight low bits of value as flags, bit 0 first.
     */
    public static boolean[] toBitArray(int value) {
        // Higher bits are ignored: 5 gives true, false, true, then five false.
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (value & (1 << i)) != 0;
        }
        return bits;
    }
}
