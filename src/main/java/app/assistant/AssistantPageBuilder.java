/*
 * Renders two HTML pages from an AssistantConfig: a tasks page with one colored, clickable div per
 * enabled task, and a response page showing one task and its answer. Each build resets the
 * inherited builder, writes a head whose styles come from the session's display settings, then the
 * body and inline scripts, and returns the collected HTML. A click on a task navigates to AT- plus
 * its position, and a click on Back navigates to that button's id. The response page's script can
 * insert text into the response div later and reveal the hidden buttons and footer.
 */
package app.assistant;

import utils.StringUtils;

import css.ElementStyle;
import css.LineMode;
import css.StyleRule;

import data.TextChecks;

import display.DisplaySettings;

import html.HtmlPageBuilder;
import html.OutputFormat;

import java.util.Iterator;

import session.AppSession;

import typography.TextStyle;

/**
 * An HTML page builder for Assistant that lists the enabled tasks and
 * displays the response to a particular task.
 *
 * The response is added through JavaScript, so that it can be added
 * incrementally.
 */
public class AssistantPageBuilder extends HtmlPageBuilder {

    private final AssistantConfig config;

    /**
     * Language code used to look up the heading, footer and task texts; it defaults to en.
     */
    private String language = "en";

    private final AppSession session;

    /**
     * --constructor
     *
     * @param session the session for the builder
     * @param config the configuration for tasks
     */
    public AssistantPageBuilder(AppSession session, AssistantConfig config) {
        this.session = session;
        this.config = config;
    }

    /**
     * Replaces the five characters ampersand, less-than, greater-than, double quote and single
     * quote in one pass, so an entity it emits is never escaped again; for example a<b becomes
     * a&lt;b.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes first so the text cannot add tags of its own, then turns **x** into bold before *x*
     * into italic, since the italic pattern would otherwise take the inner stars; for example
     * **a** *b* becomes <b>a</b> <i>b</i>. Newlines become <br/> only after both patterns run, and
     * because the dot does not match a newline, emphasis never spans lines.
     */
    private static String markdownToHtml(String text) {
        return escapeHtml(text).replaceAll("\\*\\*(.*?)\\*\\*", "<b>$1</b>")
                   .replaceAll("\\*(.*?)\\*", "<i>$1</i>")
                   .replace("\n", "<br/>");
    }

    private AssistantConfig getConfig() {
        return this.config;
    }

    private String getLanguage() {
        return this.language;
    }

    /**
     * Adds the styles.
     */
    private void addStyles() {
        DisplaySettings display = this.session.getDisplaySettings();
        addBaseStyles(display.getPrimaryStyle(), getStyleOptions(), display.getSecondaryStyle(), styleFlags);

        // A font size of zero or less keeps the stylesheet's own sizes; a positive size overrides
        // whichever of the two body rules exist.
        if (display.getFontSize() > 0) {
            StyleRule rule = display.getStyleSheet().findRule("body.assistant-tasks");
            if (rule != null) { rule.setProperty("font-size", display.getFontSize() + "px"); }

            rule = display.getStyleSheet().findRule("body.assistant-response");
            if (rule != null) { rule.setProperty("font-size", display.getFontSize() + "px"); }
        }

        TextStyle      textStyle    = display.getTextStyle();
        String         elementId    = display.getElementId();
        // HTML output gets multi-line CSS, and every other format gets single-line CSS.
        LineMode lineBreakMode = (this.format == OutputFormat.HTML)
                             ? LineMode.MULTI_LINE
                             : LineMode.SINGLE_LINE;

        // Apply all element styles
        Iterator<ElementStyle> it = display.getStyleSheet().iterator();
        while (it.hasNext()) {
            ElementStyle element = it.next();
            // Elements whose selector is blank or empty are skipped, so no rule without a selector
            // is written.
            if (!TextChecks.isBlank(element.getSelector()) && StringUtils.isNotEmpty(element.getSelector())) {
                append(element.toCss(textStyle, elementId, lineBreakMode, getCssContext()));
            }
        }

        // These toggle classes set the initial hidden state of the buttons and footer, and
        // showFooter relies on them to reveal those elements.
        append(".visible { display: block; }");
        append(".hidden { display: none; }");
    }

    /**
     * Adds the header, which includes the styles.
     */
    private void addHeader() {
        // Leaves the page open after the head; the build methods open and close the body and the
        // html element themselves.
        addDoctype();
        openHtml();
        openHead();
        append("<title>Assistant</title>");
        addStyleBlock();
        closeHead();
        append("");
    }

    /**
     * Adds a script that is executed when the user clicks a button.
     *
     * When the user clicks a button, the page navigates to the button's id.
     */
    private void addButtonScript() {
        // The loop climbs from the clicked element to the nearest ancestor with an id, so a click
        // on nested content still navigates to the button's id, such as ASSISTANT-button-back.
        append("function onClickButton(e) {");
        append("    var target = e.target;");
        append("    while (target.id == '') { target = target.parentNode; }");
        append("    window.location.href = target.id;");
        append("}");
        append("");
        // Listeners are attached once the page has loaded, to every element with class
        // assistant-button.
        append("window.onload = function () {");
        append("    els = document.getElementsByClassName('assistant-button');");
        append("");
        append("    for (var i = 0; i < els.length; i++) {");
        append("        els[i].addEventListener('click', onClickButton, false);");
        append("    }");
        append("");
        append("}");
    }

    /**
     * Adds the script to display the response.
     *
     * The response can be added incrementally, and the footer (i.e., the
     * buttons and the footer text) is shown by showFooter().
     */
    private void addResponseScript() {
        append("function addTextToResponse(text, fromEnd) {");
        append("    var divElement = document.getElementById('response');");
        append("    if (divElement) {");
        // A positive fromEnd inserts the text that many characters before the end of the current
        // HTML; with content <b>x</b> and fromEnd 4 the text lands before </b>. Otherwise the text
        // is appended.
        append("        if (fromEnd > 0) {");
        append("            var content = divElement.innerHTML;");
        append("            var contentStart   = content.substring(0, content.length - fromEnd);");
        append("            var contentEnd     = content.substring(content.length - fromEnd);");
        append("            divElement.innerHTML = contentStart + text + contentEnd;");
        append("        }");
        append("        else {");
        append("            divElement.innerHTML += text;");
        append("        }");
        append("    }");
        append("}");
        append("");
        append("function showFooter() {");
        append("    var divElement = document.getElementById('buttons');");
        append("    if (divElement) {");
        // Assigning className replaces the hidden class with visible.
        append("        divElement.className = 'assistant-buttons visible';");
        append("    }");
        append("    var divElement = document.getElementById('footer');");
        append("    if (divElement) {");
        append("        divElement.className = 'assistant-footer visible';");
        append("    }");
        append("}");
    }

    private void addTasksScript() {
        append("function onClickItem(e) {");
        append("    var target = e.target;");
        append("    while (target.id == '') { target = target.parentNode; }");
        // substring(3) drops the AT- prefix, so id AT-5 gives index 5 and navigation to AT-5.
        append("    index = target.id.substring(3);");
        append("    window.location.href = 'AT-' + index;");
        append("}");
        append("");
        // Runs inline at the end of the body, so all task divs already exist; only divs whose
        // class contains assistant-task get the click handler.
        append("els = document.getElementsByTagName('div');");
        append("");
        append("for (var i = 0; i < els.length; i++) {");
        append("    if (els[i].className.indexOf('assistant-task') >= 0) {");
        append("        els[i].addEventListener('click', onClickItem, false);");
        append("    }");
        append("}");
    }

    private void addStyleBlock() {
        append("<style type=\"text/css\">");
        addStyles();
        append("</style>");
    }

    public String buildResponsePage(AssistantTask task, String text) {
        String language = getLanguage();

        int    colorIndex;

        reset();
        addHeader();

        // The task's color follows its position among the enabled tasks.
        openBody("assistant-response");
            // The task's position among the enabled tasks, read from the session's config, cycles
            // the colors 1 to 4 as on the tasks page; position 4 gives 4 % 4 + 1 = 1. A task that
            // is not enabled has position -1, which gives 0.
            colorIndex = this.session.getAssistantConfig().getEnabledTasks().indexOf(task) % 4 + 1;
            String taskText = task.getTexts().get(language);
            append(div("assistant-task assistant-task-color-" + colorIndex, taskText));
            append(divWithId("assistant-response", "response", markdownToHtml(text)));
            // The buttons start hidden and appear only when showFooter runs.
            append(openDiv("assistant-buttons hidden", "buttons"));
                append(divWithId("assistant-button", "ASSISTANT-button-back", "< Back"));
            append(closeDiv());
            // The footer is hidden while the response text is empty and shown from the start
            // otherwise.
            append(divWithId(StringUtils.isEmpty(text) ? "assistant-footer hidden" : "assistant-footer", "footer", this.getConfig().getFooter().get(language)));
        append("<script>");
            addButtonScript();
            addResponseScript();
        append("</script>");
        closeBody();

        closeHtml();

        return getHtml();
    }

    public String buildTasksPage() {
        String language = getLanguage();

        int colorIndex;
        // index counts every task, enabled or not, so ids are positions in the full list; with
        // tasks A, B disabled and C, the divs get AT-0 and AT-2 with colors 1 and 2.
        int index = 0;

        reset();
        addHeader();

        openBody("assistant-tasks");
            append(div("assistant-heading", this.getConfig().getHeading().get(language)));

            // HTML elements for assistant tasks
            colorIndex = 1;
            Iterator<AssistantTask> it = this.getConfig().getTasks().iterator();
            while (it.hasNext()) {
                AssistantTask task = it.next();
                if (task.isEnabled()) {
                    append(divWithId(
                        "assistant-task assistant-task-color-" + colorIndex,
                        "AT-" + index,
                        task.getTexts().get(language)
                    ));
                    // Advances only for shown tasks, cycling 1, 2, 3, 4, 1.
                    colorIndex = colorIndex % 4 + 1; 
                }
                index++;
            }
        append("<script>");
            addTasksScript();
        append("</script>");
        closeBody();

        closeHtml();

        return getHtml();
    }

    /**
     * Sets the language.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
