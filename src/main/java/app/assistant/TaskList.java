package app.assistant;

import java.util.ArrayList;

public class TaskList extends ArrayList {

    public AssistantTask addTask() {
        AssistantTask task = new AssistantTask();
        add(task);
        return task;
    }
}
