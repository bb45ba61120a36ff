/*
 * Prints rather than asserts. The text helper flattens the loaded HTML to one line of words. The
 * run loop sleeps between drains of the main looper so the answer's background threads can post
 * work, and prints each script the page evaluates until showFooter() runs.
 */
package app.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubs.OpenAIStubServer;

/**
 * Starts the app in Robolectric (its host here) against the stub OpenAI server, and prints what it
 * shows: the drawer, the assistant's tasks, and the streamed answer to the first task.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Style and script blocks are dropped with their content ((?s) lets . cross line breaks, \1
     * matches the same closing tag), every other tag becomes a space, then whitespace runs
     * collapse; for example "<p>Hi<b>you</b></p>" becomes " Hi you ".
     */
    private static String text(String html) {
        return html.replaceAll("(?s)<(style|script).*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    @Test
    public void run() throws Exception {
        OpenAIStubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Menu menu = activity.getNavigationView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
        WebView view = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ShadowWebView page = shadowOf(view);
        System.out.println("Tasks page:" + text(page.getLastLoadDataWithBaseURL().data));
        page.getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/AT-0");
        System.out.println("Response page:" + text(page.getLastLoadDataWithBaseURL().data));
        ShadowLooper looper = shadowOf(getMainLooper());
        String script = null;
        // There is no round limit: the loop ends only when the last evaluated script equals
        // showFooter().
        while (!"showFooter()".equals(script)) {
            Thread.sleep(20);
            while (!looper.isIdle()) {
                looper.runOneTask();
                // The != compares references, so a script is printed whenever the shadow returns a
                // different string object, not only different text.
                if (page.getLastEvaluatedJavascript() != script) {
                    script = page.getLastEvaluatedJavascript();
                    System.out.println("Page runs: " + script);
                }
            }
        }
    }
}
