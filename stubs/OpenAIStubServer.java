// Stands in for the OpenAI API (https://api.openai.com/v1/), which can't be reached here: a small
// server on 127.0.0.1 that computes every answer from the request. The reply restates the last user
// message and names the model (or assistant); speech is the input spoken by espeak-ng, encoded by lame.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class OpenAIStubServer {
    private static final Gson GSON = new Gson();
    private static final AtomicInteger THREADS = new AtomicInteger();

    /** Starts the server on a free port and points {@code openai.base-url} at it. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", OpenAIStubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("openai.base-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-blank bearer token passes here, unlike OpenAI, which also answers 401 for a key
        // it does not recognise.
        if (auth == null || !auth.matches("Bearer \\S+")) {
            send(exchange, 401, error("You didn't provide an API key."));
            return;
        }
        JsonObject request = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        switch (exchange.getRequestURI().getPath()) {
            case "/chat/completions": {
                String reply = reply(request.getAsJsonArray("messages"), "model " + request.get("model").getAsString());
                if (request.has("stream") && request.get("stream").getAsBoolean()) {
                    stream(exchange, reply, null, word -> Map.of("choices", new Object[] {Map.of("delta", Map.of("content", word))}));
                } else {
                    // Usage counts space-separated words in this stub, unlike OpenAI, which counts
                    // model tokens.
                    int prompt = 0, completion = reply.split(" ").length;
                    for (JsonElement message : request.getAsJsonArray("messages")) {
                        prompt += message.getAsJsonObject().get("content").getAsString().split(" ").length;
                    }
                    send(exchange, 200, Map.of("object", "chat.completion",
                            "choices", new Object[] {Map.of("index", 0, "message", Map.of("role", "assistant", "content", reply))},
                            "usage", Map.of("prompt_tokens", prompt, "completion_tokens", completion, "total_tokens", prompt + completion)));
                }
                break;
            }
            // This stub always streams a run's reply whatever the stream flag says, unlike OpenAI,
            // which returns the run object when stream is not true.
            case "/threads/runs": {
                String reply = reply(request.getAsJsonObject("thread").getAsJsonArray("messages"),
                        "assistant " + request.get("assistant_id").getAsString());
                stream(exchange, reply, "thread.message.delta", word -> Map.of("delta",
                        Map.of("content", new Object[] {Map.of("type", "text", "text", Map.of("value", word))})));
                break;
            }
            case "/threads":
                // The body's messages are ignored here, unlike OpenAI, which adds them to the new
                // thread.
                send(exchange, 200, Map.of("id", "thread_" + THREADS.incrementAndGet(), "object", "thread"));
                break;
            case "/audio/speech": {
                // Model, voice and response format are ignored and the output is always MP3,
                // unlike OpenAI, which honours them.
                Process process = new ProcessBuilder("sh", "-c", "espeak-ng --stdout --stdin | lame --quiet - -").start();
                try (OutputStream in = process.getOutputStream()) {
                    in.write(request.get("input").getAsString().getBytes(StandardCharsets.UTF_8));
                }
                byte[] mp3 = process.getInputStream().readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, mp3.length);
                exchange.getResponseBody().write(mp3);
                exchange.close();
                break;
            }
            default:
                send(exchange, 404, error("Unknown request URL: " + exchange.getRequestURI()));
        }
    }

    private static String reply(JsonArray messages, String by) {
        String text = "";
        for (JsonElement message : messages) {
            if (message.getAsJsonObject().get("role").getAsString().equals("user")) {
                text = message.getAsJsonObject().get("content").getAsString();
            }
        }
        return "You said: " + text + " (" + by + ")";
    }

    private static Object error(String message) {
        return Map.of("error", Map.of("message", message));
    }

    private static void send(HttpExchange exchange, int code, Object json) throws IOException {
        byte[] body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Server-sent events, a word a time, then [DONE]. */
    private static void stream(HttpExchange exchange, String reply, String event, Function<String, Object> chunk) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String word : reply.split("(?<= )")) {
                String data = (event == null ? "" : "event: " + event + "\n") + "data: " + GSON.toJson(chunk.apply(word)) + "\n\n";
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(20);
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
