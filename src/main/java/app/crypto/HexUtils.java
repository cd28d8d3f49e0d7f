package app.crypto;

public final class HexUtils {
    private HexUtils() {
    }

    /** Two hex digits a byte, high digit first; either case. */
    public static byte[] hexToBytes(char[] hex) {
        byte[] bytes = new byte[hex.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex[2 * i], 16) << 4) | Character.digit(hex[2 * i + 1], 16));
        }
        return bytes;
    }
}
