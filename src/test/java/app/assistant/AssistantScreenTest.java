/*
 * Robolectric test of the assistant screen. It drives the WebView page by passing asset URLs to
 * the page's WebViewClient, then pumps the main looper and collects each script the page evaluates
 * until it calls showFooter(). A stub OpenAI HTTP server serves the answers. The single test picks
 * a task, goes back, changes the assistant id, leaves the screen while an answer streams and
 * returns, and finally clears the API key to make the activity show a message.
 */
package app.assistant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.AppApplication;
import app.ui.MainActivity;
import app.ui.R;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubs.OpenAIStubServer;

@RunWith(RobolectricTestRunner.class)
public class AssistantScreenTest {

    /**
     * The stub server starts when the test instance is built, and JUnit builds one instance per
     * test method, so each test gets its own server, which stop() closes afterwards.
     */
    private final HttpServer server = OpenAIStubServer.start();

    /**
     * Declaring throws Exception lets the server field's initializer throw checked exceptions,
     * which Java allows only when every constructor declares them.
     */
    public AssistantScreenTest() throws Exception {
    }

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges to finish.
        this.server.stop(0);
    }

    // Picks a task and returns the scripts the page ran until the answer ended.
    private String pick(ShadowWebView page, WebView view, String url) throws Exception {
        // Loading the task URL through the client makes the page switch to the response view,
        // which is recognised by its id="response" marker.
        page.getWebViewClient().shouldOverrideUrlLoading(view, url);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("id=\"response\""));
        StringBuilder scripts = new StringBuilder();
        ShadowLooper looper = shadowOf(getMainLooper());
        // The loop runs at most 200 rounds of 25 ms, about 5 seconds, so background threads can
        // post the answer; it stops early once showFooter() has run.
        for (int i = 0; i < 200 && !scripts.toString().contains("showFooter()"); i++) {
            Thread.sleep(25);
            // The inner loop keeps running tasks while any is queued, delayed ones included, so
            // posted page updates are not left behind.
            while (looper.getNextScheduledTaskTime().toMillis() > 0 || !looper.isIdle()) {
                looper.runOneTask();
                // The last evaluated script is appended after every task, even if it has not
                // changed, so lines can repeat; callers only test with contains and endsWith.
                scripts.append(page.getLastEvaluatedJavascript()).append('\n');
            }
        }
        return scripts.toString();
    }

    @Test
    public void pickATaskStreamsTheAnswerIntoThePageThenBack() throws Exception {
        // setup() takes the activity through create, start and resume, and idling 500 ms lets
        // posted work settle before the first page is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView view = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ShadowWebView page = shadowOf(view);
        // AT-0 is the first task entry, so finding it shows the task list has loaded.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("id=\"AT-0\""));

        AssistantConfig config = ((AppApplication) RuntimeEnvironment.getApplication()).getSession().getAssistantConfig();
        // The English prompt of task 1: the stub echoes what it was sent, so the prompt's first
        // word must appear in the streamed scripts.
        String prompt = config.getTasks().get(1).getPrompts().get("en");
        String scripts = pick(page, view, "file:///android_asset/AT-1");
        // Passing scripts as the assertion message prints everything the page ran if the check
        // fails.
        assertTrue(scripts, scripts.contains("addTextToResponse(\"said: \", 0)"));
        assertTrue(scripts, scripts.contains(prompt.split(" ")[0]));
        // showFooter() has to be the last script, and by then the config must no longer report a
        // running task.
        assertTrue(scripts.trim().endsWith("showFooter()"));
        assertFalse(config.isRunning());

        page.getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/ASSISTANT-button-back");
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("id=\"AT-0\""));

        // The stub echoes the assistant id in its answer, so asst_7 in the scripts shows the
        // changed setting was used by the next request.
        config.getSettings().set("assistant-id", "asst_7");
        assertTrue(pick(page, view, "file:///android_asset/AT-0").contains("asst_7"));

        // leaving the screen while the answer streams, then coming back: a task still runs
        page.getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/AT-0");
        // Replacing the fragment destroys the WebView while the answer is still streaming; the
        // loop then waits up to about 5 seconds for the task to stop running.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).commitNow();
        for (int i = 0; i < 200 && config.isRunning(); i++) {
            Thread.sleep(25);
        }
        // A new AssistantFragment brings a new WebView, so view and page must be fetched again
        // before the next pick.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new AssistantFragment()).commitNow();
        view = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        page = shadowOf(view);
        assertTrue(pick(page, view, "file:///android_asset/AT-0").contains("showFooter()"));

        // With an empty api-key the request fails and the activity shows a message; the extra idle
        // lets the dialog be committed before isMessageShowing is checked.
        config.getSettings().set("api-key", "");
        pick(page, view, "file:///android_asset/AT-0");
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isMessageShowing());
    }
}
