package session;

import app.assistant.AssistantConfig;

import display.DisplaySettings;

/**
 * What the app keeps while it runs: the display settings, the assistant and the user.
 */
public class AppSession {

    private final DisplaySettings displaySettings = new DisplaySettings();
    private final AssistantConfig assistantConfig = new AssistantConfig();
    private String userId;

    public DisplaySettings getDisplaySettings() {
        return this.displaySettings;
    }

    public AssistantConfig getAssistantConfig() {
        return this.assistantConfig;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
