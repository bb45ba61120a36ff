package model;

import java.util.List;

/**
 * The assistant part of the app's config: heading, footer, settings and tasks.
 */
public class AssistantSection {

    public MessageTemplate heading;
    public MessageTemplate footer;
    public ConfigSettings settings;
    public List<Task> tasks;

    public static class Task {

        public String name;
        public boolean enabled = true;
        public MessageTemplate prompt;
        public MessageTemplate text;
    }
}
