/*
 * Holds the Assistant's task list, the localized heading and footer texts, a settings store, a
 * running flag and a fixed instructions text. The API key, assistant id, tab type and text model
 * are read from the settings under fixed keys, and the text model gets a default in the
 * constructor. getEnabledTasks and buildInstructions build new values on each call without
 * changing stored state.
 */
package app.assistant;

import utils.Localizer;
import utils.StringUtils;

import data.LocalizedText;
import data.Settings;

import java.util.Iterator;

/**
 * The configuration for the Assistant page builder, which contains
 * the list of tasks.
 */
public class AssistantConfig {

    private boolean running = false;
    private final TaskList tasks;
    private final LocalizedText heading;
    private final Settings settings;
    private final LocalizedText footer;

    private final String instructions;
    private String responseText;

    public AssistantConfig() {
        this.tasks = new TaskList();

        this.heading = new LocalizedText();
        this.settings = new Settings();
        this.footer = new LocalizedText();

        this.instructions = "Use Markdown format in your answer. Do not begin with 'Sure', 'Certainly', or anything like that.";
        this.responseText = "";

        // Stores the default model under the text-model key, so getTextModel returns it until
        // setTextModel replaces it.
        setTextModel("gpt-3.5-turbo");
    }

    public String getApiKey() {
        return getSettings().get("api-key");
    }

    public String getAssistantId() {
        return getSettings().get("assistant-id");
    }

    /**
     * Builds a new TaskList on each call holding only the enabled tasks in their stored order;
     * adding to or removing from the result leaves the stored list as it is.
     */
    public TaskList getEnabledTasks() {
        TaskList enabledTasks = new TaskList();
        Iterator<AssistantTask> it = this.tasks.iterator();

        while (it.hasNext()) {
            AssistantTask task = it.next();
            if (task.isEnabled()) { enabledTasks.add(task); }
        }

        return enabledTasks;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public LocalizedText getFooter() {
        return this.footer;
    }

    public LocalizedText getHeading() {
        return this.heading;
    }

    public String getResponseText() {
        return this.responseText;
    }

    public String getTabType() {
        return getSettings().get("tab-type");
    }

    /**
     * Joins the task name, the fixed instructions and a language clause with single spaces,
     * skipping empty parts; for example name Summarize and language de give Summarize, then the
     * instructions, then Give your answer in followed by the English translation of key
     * Language_de and a period.
     */
    public String buildInstructions(AssistantTask task, String language) {
        String text = "";
        if (StringUtils.isNotEmpty(task.getName())) {
            text += task.getName();
        }
        if (StringUtils.isNotEmpty(this.instructions)) {
            if (!text.isEmpty()) { text += " "; }
            text += this.instructions;
        }
        // No language clause is added for English, in any letter case, or when no language is
        // given.
        if (StringUtils.isNotEmpty(language) && !language.equalsIgnoreCase("en")) {
            if (!text.isEmpty()) { text += " "; }
            text += "Give your answer in " + Localizer.INSTANCE.translate("Language_" + language, "en") + ".";
        }
        return text;
    }

    public TaskList getTasks() {
        return this.tasks;
    }

    public String getTextModel() {
        return getSettings().get("text-model");
    }

    public boolean hasAssistantId() {
        return StringUtils.isNotEmpty(getAssistantId());
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTextModel(String model) {
        getSettings().set("text-model", model);
    }
}
