/*
 * Shows the assistant in a WebView: a page of tasks first, then, when a task link is followed, a
 * response page that the answer streams into. The WebView client turns a followed link into a
 * call: "AT-<n>" runs task n, and the back button rebuilds the tasks page. runTask sends the
 * prompt either to an assistant id or as system-plus-user chat messages. The listener then appends
 * each text chunk through page script and ends with the footer or an error. The shared running
 * flag in the session's assistant config lets only one answer stream at a time.
 */
package app.assistant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.ui.AppApplication;
import app.ui.BaseActivity;

import com.google.gson.Gson;

import messaging.Messages;
import messaging.ResponseListener;

import org.renvaren.app.lib.common.openai.OpenAIManager;
import org.renvaren.app.lib.common.openai.OpenAIMessage;

/**
 * The assistant screen: a page of tasks; a picked task's answer streams into the response page.
 */
public class AssistantFragment extends Fragment {

    /**
     * One shared instance, used only to turn each chunk into a JSON string literal, which is also
     * a valid JavaScript string literal.
     */
    private static final Gson GSON = new Gson();

    private WebView webView;
    private AssistantPageBuilder builder;
    private AssistantConfig config;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This config is the session's own object, so its running flag and tasks are those every
        // other user of the session sees.
        this.config = getApp().getSession().getAssistantConfig();
        this.builder = new AssistantPageBuilder(getApp().getSession(), this.config);
        // The language must be set before the first page is built, since the pages pick texts and
        // headings by it.
        this.builder.setLanguage(getLanguage());
        this.webView = new WebView(requireContext());
        // The response page is driven by script calls (addTextToResponse, showFooter), so
        // JavaScript must be on.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the last path segment matters: a URL ending in "AT-3" gives page "AT-3" and
                // runs the task at index 3.
                String page = url.substring(url.lastIndexOf('/') + 1);
                if (page.startsWith("AT-")) {
                    // The number is the task's position among all tasks, disabled ones included,
                    // as the ids on the tasks page keep those positions (AT-2 is skipped, not
                    // renumbered).
                    runTask(Integer.parseInt(page.substring(3)));
                } else if (page.equals("ASSISTANT-button-back")) {
                    showPage(builder.buildTasksPage());
                }
                // True for every URL, so the WebView itself never navigates away from the built
                // page.
                return true;
            }
        });
        showPage(this.builder.buildTasksPage());
        return this.webView;
    }

    private AppApplication getApp() {
        return (AppApplication) requireActivity().getApplication();
    }

    private String getLanguage() {
        return getApp().getHolder().getInstance().getFontSettings().getLanguage();
    }

    private void showPage(String html) {
        // With the assets folder as base URL, relative references in the built HTML resolve to the
        // app's assets.
        this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    private void runTask(int index) {
        // A second tap while an answer is still streaming is ignored.
        if (this.config.isRunning()) {
            return;
        }

        AssistantTask task = this.config.getTasks().get(index);
        String language = getLanguage();
        String prompt = task.getPrompts().get(language);
        // The page starts with empty text, which also keeps the footer hidden until end() shows
        // it.
        showPage(this.builder.buildResponsePage(task, ""));
        this.config.setRunning(true);

        OpenAIManager manager = new OpenAIManager(this.config.getApiKey());
        manager.setTextModel(this.config.getTextModel());
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String text) {
                // "[DONE]" marks the end of the stream and is never shown as text.
                if (text.equals("[DONE]")) {
                    end(null);
                } else {
                    // The chunk is HTML-escaped and its line breaks become <br/> before it goes
                    // into the page, so "<x>\n" shows as the text "<x>" followed by a break.
                    String html = TextUtils.htmlEncode(text).replace("\n", "<br/>");
                    runScript("addTextToResponse(" + GSON.toJson(html) + ", 0)");
                }
            }

            @Override
            public void onError(String message) {
                end(message);
            }

            @Override
            public void onFailure(String message) {
                end(message);
            }
        };

        if (this.config.hasAssistantId()) {
            manager.sendMessageToAssistant(this.config.getAssistantId(), prompt, listener);
        } else {
            Messages messages = new Messages();
            messages.addMessage(OpenAIMessage.ROLE_SYSTEM, this.config.buildInstructions(task, language));
            messages.addMessage(OpenAIMessage.ROLE_USER, prompt);
            // Without an assistant id, the task's instructions go as the system message, and the
            // task's temperature is passed along.
            manager.sendMessagesToChat(messages, task.getTemperature(), listener, true);
        }
    }

    private void runScript(final String script) {
        // WebView calls belong on the UI thread, so the script is queued on the view rather than
        // run in the caller's thread.
        this.webView.post(() -> this.webView.evaluateJavascript(script, null));
    }

    // The answer ended: shows the footer (and back button), and the error if there was one.
    // Running is reset here, not in the posted part: that never runs once the user has left the screen.
    private void end(final String error) {
        this.config.setRunning(false);
        this.webView.post(() -> {
            this.webView.evaluateJavascript("showFooter()", null);
            // getActivity() is null once the fragment has left its activity, and then no error
            // dialog is shown.
            if (error != null && getActivity() != null) {
                ((BaseActivity) getActivity()).showErrorMessage("", error);
            }
        });
    }
}
