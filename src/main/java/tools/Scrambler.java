package tools;

/**
 * A keyed, deterministic mapping of each character to a printable one.
 */
public class Scrambler {

    private final String key;

    /**
     * --constructor
     */
    public Scrambler(String key) {
        this.key = key;
    }

    public String apply(String text) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.length(); ++i) {
            int k = this.key.charAt(i % this.key.length());
            buffer.append((char) (33 + (text.charAt(i) * 7 + k * (i + 1)) % 94));
        }
        return buffer.toString();
    }
}
