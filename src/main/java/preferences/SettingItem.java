package preferences;

import java.util.List;

/**
 * A setting the user can change: a list of choices, or a time ("type": "time", value "HH:mm").
 */
public class SettingItem {

    private String key;
    private String title;
    private String type;
    private String value;
    private List<String> choices;

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isTime() {
        return "time".equals(this.type);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getChoices() {
        return this.choices;
    }
}
