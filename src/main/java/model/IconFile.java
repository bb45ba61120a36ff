package model;

/**
 * An icon's path and pixel size; fits is true when both sides are at least the asked size, so
 * 48x48 fits 32x32.
 */
public class IconFile {

    private String path;
    private int width;
    private int height;

    public String getPath() {
        return this.path;
    }

    public boolean fits(int width, int height) {
        return this.width >= width && this.height >= height;
    }
}
