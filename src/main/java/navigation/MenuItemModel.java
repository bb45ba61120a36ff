/*
 * A drawer item's type, localized title and link, optional Facebook id, and icons. Each text
 * getter formats its template for a language and falls back to English.
 */
package navigation;

import model.IconSet;
import model.MessageTemplate;

/**
 * A drawer menu item of the app's config.
 */
public class MenuItemModel {

    private Type type;
    private MessageTemplate title;
    private MessageTemplate link;
    private MessageTemplate facebookId;
    private IconSet icons;

    public Type getType() {
        return this.type;
    }

    public String getTitle(String language) {
        // title and link must be present, since a null template throws here; facebookId gives null
        // instead.
        return this.title.format(language);
    }

    public String getLink(String language) {
        return this.link.format(language);
    }

    public String getFacebookId(String language) {
        return this.facebookId != null ? this.facebookId.format(language) : null;
    }

    public boolean hasIcon() {
        // True only for a non-null, non-empty icon set.
        return this.icons != null && !this.icons.isEmpty();
    }

    public IconSet getIcons() {
        return this.icons;
    }

    public enum Type {
        APP_RATING, FACEBOOK, LINK
    }
}
