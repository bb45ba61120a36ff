// Example: OpenAIManager against OpenAIStubServer, the stand-in for the OpenAI API that can't be reached here.
package stubs;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import messaging.ResponseListener;

import org.renvaren.app.lib.common.openai.OpenAIManager;

public class OpenAIExample {
    public static void main(String[] args) throws Exception {
        OpenAIStubServer.start();
        OpenAIManager manager = new OpenAIManager("sk-example");
        ask("Chat", false, listener -> manager.sendMessageToChat("What is the capital of France?", 0.7f, listener, false));
        ask("Streamed chat", true, listener -> manager.sendMessageToChat("Tell me a short story", 0.7f, listener, true));
        ask("Assistant run", true, listener -> manager.sendMessageToAssistant("asst_example", "Plan my day", listener));
        ask("Speech", false, listener -> manager.createSpeech("Hello from the stub server", "alloy", listener));
        File audio = new File(System.getProperty("java.io.tmpdir"), "myAudio.mp3");
        System.out.println(audio + ": " + audio.length() + " bytes");
        System.exit(0);
    }

    /** Prints what comes back; a stream's pieces are separated by '|'. */
    private static void ask(String title, boolean stream, Consumer<ResponseListener> request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        System.out.print(title + ": ");
        request.accept(new ResponseListener() {
            public void onResponse(String response) {
                boolean last = !stream || response.equals("[DONE]");
                System.out.print(last ? response : response + "|");
                if (last) {
                    done.countDown();
                }
            }

            public void onError(String message) {
                System.out.print("error: " + message);
                done.countDown();
            }

            public void onFailure(String message) {
                System.out.print("failure: " + message);
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        System.out.println();
    }
}
