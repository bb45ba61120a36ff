/*
 * Tests OpenAIManager against a stub OpenAI HTTP server started once for the class. It covers
 * plain and streamed chat, assistant runs, speech saved to an MP3 file, thread creation and the
 * error paths. Answer collects what the ResponseListener receives on background threads, and each
 * test waits on its latches rather than sleeping. errors() points the openai.base-url system
 * property at local sockets to imitate an unreachable server and a dropped stream, then restores
 * it.
 */
package org.renvaren.app.lib.common.openai;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import messaging.Messages;
import messaging.ResponseListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.renvaren.app.lib.common.openai.assistants.OpenAIThreadRequest;

import stubs.OpenAIStubServer;

public class OpenAIManagerTest {
    private static HttpServer server;
    private final OpenAIManager manager = new OpenAIManager("sk-test");

    /** Keeps what the listener gets; {@code first} opens at the first call, {@code done} at the end. */
    static class Answer implements ResponseListener {
        /**
         * The list is written on network threads and read on the test thread, so it tolerates
         * concurrent access.
         */
        final List<String> pieces = new CopyOnWriteArrayList<>();
        final CountDownLatch first = new CountDownLatch(1), done = new CountDownLatch(1);
        final boolean stream;
        String error, failure;

        Answer(boolean stream) {
            this.stream = stream;
        }

        public void onResponse(String response) {
            pieces.add(response);
            // A plain answer ends with its first response; a stream ends only with "[DONE]", which
            // is kept in pieces, so the joined text ends with [DONE].
            end(!stream || response.equals("[DONE]"));
        }

        public void onError(String message) {
            error = message;
            end(true);
        }

        public void onFailure(String message) {
            failure = message;
            end(true);
        }

        private void end(boolean last) {
            first.countDown();
            if (last) {
                done.countDown();
            }
        }

        String await() throws InterruptedException {
            // Fails if no end arrives within 10 seconds; pieces are joined without separators.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return String.join("", pieces);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = OpenAIStubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static Messages messages(String text) {
        Messages messages = new Messages();
        messages.addMessage(OpenAIMessage.ROLE_SYSTEM, "Be brief.");
        messages.addMessage(OpenAIMessage.ROLE_USER, text);
        return messages;
    }

    @Test
    public void chatAnswer() throws Exception {
        Answer answer = new Answer(false);
        manager.sendMessageToChat("Hello there", 0.5f, answer, false);
        // The stub echoes the text and the model, here the default gpt-3.5-turbo.
        assertEquals("You said: Hello there (model gpt-3.5-turbo)", answer.await());
    }

    @Test
    public void streamedChatAnswer() throws Exception {
        Answer answer = new Answer(true), answer2 = new Answer(true);
        manager.sendMessageToChat("one two", 0.5f, answer, true);
        assertEquals("You said: one two (model gpt-3.5-turbo)[DONE]", answer.await());
        // Counting [DONE], the stub sends this answer as seven pieces.
        assertEquals(7, answer.pieces.size());
        // The model set here is used for later requests and shows up in the echo.
        manager.setTextModel("gpt-4o");
        manager.sendMessagesToChat(messages("three"), 0f, answer2, true);
        assertEquals("You said: three (model gpt-4o)[DONE]", answer2.await());
    }

    @Test
    public void assistantRun() throws Exception {
        Answer answer = new Answer(true), answer2 = new Answer(true);
        manager.sendMessageToAssistant("asst_1", "plan my day", answer);
        assertEquals("You said: plan my day (assistant asst_1)[DONE]", answer.await());
        assertEquals(8, answer.pieces.size());
        manager.sendMessagesToAssistant("asst_2", messages("hi"), answer2);
        assertEquals("You said: hi (assistant asst_2)[DONE]", answer2.await());
    }

    @Test
    public void speech() throws Exception {
        // Speech is saved as myAudio.mp3 in java.io.tmpdir; deleting the file first means the read
        // below proves a new write.
        File file = new File(System.getProperty("java.io.tmpdir"), "myAudio.mp3");
        file.delete();
        Answer answer = new Answer(false), unsaved = new Answer(false);
        manager.createSpeech("Hello world", "alloy", answer);
        // A successful speech request reports one empty response.
        assertEquals("", answer.await());
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // The first two bytes must carry the 11 set bits of an MPEG audio frame sync, and the file
        // must exceed 1000 bytes.
        assertTrue(mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
        file.delete();
        file.mkdir(); // a folder in its place: the file can't be written
        manager.createSpeech("Hello", "alloy", unsaved);
        unsaved.await();
        file.delete();
        // A failed write is reported through onFailure, with no response.
        assertTrue(unsaved.pieces.isEmpty() && unsaved.failure != null);
    }

    @Test
    public void newThread() throws Exception {
        OpenAIThreadRequest request = new OpenAIThreadRequest(new OpenAIMessages(messages("hi")));
        // A direct synchronous service call with a bearer header; the stub returns an id starting
        // with thread_.
        String id = OpenAIApiClient.getOpenAIService().createThread("Bearer sk-test", request).execute().body().getId();
        assertTrue(id.startsWith("thread_"));
    }

    @Test
    public void errors() throws Exception {
        Answer refused = new Answer(false), unreachable = new Answer(false), dropped = new Answer(true), stopped = new Answer(true);
        // With an empty key the stub refuses, which arrives as onError, not onFailure.
        new OpenAIManager("").sendMessageToChat("hi", 0f, refused, false);
        refused.await();
        assertEquals("Unauthorized", refused.error);

        String baseUrl = System.getProperty("openai.base-url");
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the connection fails and onFailure fires.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("openai.base-url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        manager.sendMessageToChat("hi", 0f, unreachable, true);
        unreachable.await();
        assertNotNull(unreachable.failure);

        // the connection drops while the answer streams
        try (ServerSocket socket = new ServerSocket(0)) {
            // The property is restored right after the request starts, so later requests reach the
            // stub, while this one already targets the socket.
            System.setProperty("openai.base-url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            manager.sendMessageToChat("hi", 0f, dropped, true);
            System.setProperty("openai.base-url", baseUrl);
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                long length = 0;
                // Headers end at the first empty line; the body is skipped by its Content-Length.
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    length = line.startsWith("Content-Length: ") ? Long.parseLong(line.substring(16)) : length;
                }
                in.skip(length);
                // Content-Length 999 promises more than is sent, so closing the socket cuts the
                // stream after the "Hi" chunk.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 999\r\n\r\n"
                        + "data: {\"choices\": [{\"delta\": {\"content\": \"Hi\"}}]}\n\n").getBytes());
            }
            dropped.await();
        }
        assertEquals("Hi", String.join("", dropped.pieces));
        assertNotNull(dropped.failure);

        // A 26-word input gives a long stream; stopThreads is called after the first piece, so
        // done must not open within 1 second.
        manager.sendMessageToChat("a b c d e f g h i j k l m n o p q r s t u v w x y z", 0f, stopped, true);
        assertTrue(stopped.first.await(10, TimeUnit.SECONDS));
        manager.stopThreads();
        assertFalse(stopped.done.await(1, TimeUnit.SECONDS));
    }
}
