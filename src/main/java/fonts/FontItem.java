package fonts;

/**
 * A font by its family name ("serif", "monospace", ...).
 */
public class FontItem {

    private final String name;

    /**
     * --constructor
     */
    public FontItem(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
