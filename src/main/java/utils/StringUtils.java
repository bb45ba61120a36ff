package utils;

public abstract class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Pads the text on the right with '0' to at least the given length.
     */
    public static String pad(String text, int length) {
        StringBuilder buffer = new StringBuilder(text);
        while (buffer.length() < length) {
            buffer.append('0');
        }
        return buffer.toString();
    }

    /**
     * A checksum computed from all the characters of the text.
     */
    public static int checksum(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); ++i) {
            sum = sum * 31 + text.charAt(i) * (i + 1);
        }
        return Math.abs(sum % 1000000007);
    }

    /**
     * The value as decimal digits, padded with leading '0' to at least the given length.
     */
    public static String encodeNumber(int value, int length) {
        StringBuilder buffer = new StringBuilder(Integer.toString(Math.abs(value)));
        while (buffer.length() < length) {
            buffer.insert(0, '0');
        }
        return buffer.toString();
    }

    public static String takeLast(String text, int count) {
        return text.length() <= count ? text : text.substring(text.length() - count);
    }
}
