/*
 * A task with an enabled flag, a name, a temperature and two sets of localized texts; a new task
 * starts enabled, with temperature 0.70 and an empty name. Its name leads the instructions built
 * by AssistantConfig, and its texts give the label shown for it on both pages.
 */
package app.assistant;

import data.LocalizedText;

/**
 * An assistant task, which can be enabled or disabled.
 */
public class AssistantTask {

    private boolean enabled;
    private final LocalizedText prompts;
    private final LocalizedText texts;
    private float temperature;
    private String name;

    /**
     * --constructor
     */
    public AssistantTask() {
        this.enabled = true;
        this.prompts = new LocalizedText();
        this.texts = new LocalizedText();
        this.temperature = 0.70f;
        this.name = "";
    }

    public LocalizedText getPrompts() {
        return this.prompts;
    }

    public String getName() {
        return this.name;
    }

    public float getTemperature() {
        return this.temperature;
    }

    public LocalizedText getTexts() {
        return this.texts;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}
