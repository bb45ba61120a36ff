/*
 * Three actions, each tied to a hyphenated string; fromValue finds a constant by its string, so
 * "after-days" gives AFTER_DAYS, and gives null for unknown or null text.
 */
package model;

public enum SkipAction {
    EVERY_TIME("every-time"), NEVER_AGAIN("never-again"), AFTER_DAYS("after-days");

    private final String value;

    SkipAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static SkipAction fromValue(String value) {
        for (SkipAction action : values()) {
            if (action.value.equals(value)) {
                return action;
            }
        }
        return null;
    }
}
