/*
 * Checks the assistant pages and config on a fresh session: the tasks page, the response page, and
 * the instructions and settings. The builder and config come from the same session, so tasks added
 * to the config show up in the pages the builder makes.
 */
package app.assistant;

import static org.junit.Assert.*;

import org.junit.Test;

import session.AppSession;
import utils.Localizer;

public class AssistantPagesTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh session and no
     * tasks.
     */
    private final AppSession session = new AppSession();
    private final AssistantConfig config = this.session.getAssistantConfig();
    private final AssistantPageBuilder builder = new AssistantPageBuilder(this.session, this.config);

    private AssistantTask addTask(String text, boolean enabled) {
        AssistantTask task = this.config.getTasks().addTask();
        task.getTexts().put("en", text);
        task.setEnabled(enabled);
        return task;
    }

    @Test
    public void tasksPageListsEnabledTasksWithColoursInTurn() {
        this.config.getHeading().put("fr", "Que faire ?");
        // Six tasks, T0 to T5, with only T2 disabled.
        for (int i = 0; i < 6; i++) { addTask("T" + i, i != 2); }
        this.session.getDisplaySettings().setFontSize(20);
        this.builder.setLanguage("fr");
        String html = this.builder.buildTasksPage();

        assertTrue(html.contains("<div class=\"assistant-heading\">Que faire ?</div>"));
        // Colours cycle 1 to 4 over the enabled tasks only: T0 1, T1 2, T3 3, T4 4, T5 back to 1.
        // The ids keep each task's position, so T3 is AT-3.
        String[] expected = {"1\" id=\"AT-0\">T0", "2\" id=\"AT-1\">T1", "3\" id=\"AT-3\">T3", "4\" id=\"AT-4\">T4", "1\" id=\"AT-5\">T5"};
        for (String div : expected) { assertTrue(div, html.contains("assistant-task-color-" + div + "</div>")); }
        assertFalse(html.contains("AT-2"));
        // A font size of 20 ends up in the tasks page's body rule after its padding, one property
        // a line with a four-space indent.
        assertTrue(html.contains("body.assistant-tasks {\n    padding: 8px;\n    font-size: 20px;\n}"));
    }

    @Test
    public void responsePageShowsEscapedMarkdownAndHidesFooterWhileEmpty() {
        addTask("T0", false);
        AssistantTask task = addTask("T1", true);
        this.config.getFooter().put("en", "End");

        String html = this.builder.buildResponsePage(task, "a **b** *c* <x>\nd");
        // T1 gets colour 1 because the disabled T0 takes no colour.
        assertTrue(html.contains("<div class=\"assistant-task assistant-task-color-1\">T1</div>"));
        // Markdown bold and italic become <b> and <i>, the literal <x> is escaped, and the newline
        // becomes <br/>.
        assertTrue(html.contains("id=\"response\">a <b>b</b> <i>c</i> &lt;x&gt;<br/>d</div>"));
        assertTrue(html.contains("<div class=\"assistant-footer\" id=\"footer\">End</div>"));
        assertTrue(html.contains("id=\"ASSISTANT-button-back\""));
        assertTrue(html.contains("function addTextToResponse(text, fromEnd)"));
        assertTrue(html.contains("function showFooter()"));

        html = this.builder.buildResponsePage(task, "");
        // With empty text the footer carries the hidden class until the page's showFooter() runs.
        assertTrue(html.contains("<div class=\"assistant-footer hidden\" id=\"footer\">End</div>"));
        assertTrue(html.contains(".hidden { display: none; }"));
    }

    @Test
    public void instructionsAndSettings() {
        AssistantTask task = addTask("T0", true);
        addTask("T1", false);
        task.setName("Summarize.");
        this.config.getSettings().set("api-key", "k");

        // The instructions are the task's name, fixed sentences on format and opening words, and,
        // for a language other than English, the language named in words.
        assertEquals("Summarize. Use Markdown format in your answer. Do not begin with 'Sure', 'Certainly', "
            + "or anything like that. Give your answer in French.", this.config.buildInstructions(task, "fr"));
        assertFalse(this.config.buildInstructions(task, "en").contains("Give your answer"));
        assertEquals(1, this.config.getEnabledTasks().size());
        assertEquals("k", this.config.getApiKey());
        assertFalse(this.config.hasAssistantId());
        this.config.getSettings().set("assistant-id", "asst_1");
        assertTrue(this.config.hasAssistantId());
        // Without a model setting the default model name is returned.
        assertEquals("gpt-3.5-turbo", this.config.getTextModel());
        assertEquals("Allemand", Localizer.INSTANCE.translate("Language_de", "fr"));
        // An unknown code comes back unchanged.
        assertEquals("Language_xx", Localizer.INSTANCE.translate("Language_xx"));
    }
}
