/*
 * An ArrayList of assistant tasks; addTask appends a new default task and returns it.
 */
package app.assistant;

import java.util.ArrayList;

public class TaskList extends ArrayList<AssistantTask> {

    public AssistantTask addTask() {
        AssistantTask task = new AssistantTask();
        add(task);
        return task;
    }
}
