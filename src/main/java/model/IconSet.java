package model;

import java.util.ArrayList;

public class IconSet extends ArrayList<IconFile> {

    /**
     * The first icon at least this size, or null.
     */
    public IconFile pick(int width, int height) {
        for (IconFile icon : this) {
            if (icon.fits(width, height)) {
                return icon;
            }
        }
        return null;
    }

    public IconFile getDefault() {
        return get(0);
    }
}
