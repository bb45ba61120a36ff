/*
 * Sends chat, assistant and speech requests to the OpenAI API through the Retrofit OpenAIService
 * and reports each outcome to a ResponseListener. The public send methods wrap the caller's
 * Messages in OpenAIMessages and enqueue an asynchronous call authorized with the stored key.
 * Non-streaming chat delivers the whole text once. Streaming chat and assistant runs hand the open
 * body to a new Thread that reads event lines and passes each text delta, then "[DONE]", to the
 * listener. These threads share one list so stopThreads can interrupt them, and speech audio is
 * written to a temp MP3 file.
 */
package org.renvaren.app.lib.common.openai;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.renvaren.app.lib.common.openai.assistants.OpenAIMessageDelta;
import org.renvaren.app.lib.common.openai.assistants.OpenAIRunThreadRequest;
import org.renvaren.app.lib.common.openai.chat.OpenAIChatRequest;
import org.renvaren.app.lib.common.openai.chat.OpenAIChatResponse;

import messaging.Messages;
import messaging.ResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenAIManager {
    /**
     * Reader threads for streamed replies. Only stopThreads empties this list, so finished threads
     * stay listed until it is called.
     */
    private List<Thread> mThreads;
    /**
     * Null until setUser is called.
     */
    private String mUser;

    private final String mApiKey;
    /**
     * Used only for chat requests; speech always uses "tts-1".
     */
    private String mTextModel;

    public OpenAIManager(String apiKey) {
        mApiKey = apiKey;
        mTextModel = "gpt-3.5-turbo"; // default text model
    }

    /**
     * Each character is drawn independently from 36 letters and digits. A length of 10 gives 36^10
     * possible values, and a zero or negative length gives an empty string.
     */
    private static String generateRandomString(int length) {
        String characters = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }

    private String getAuthorization() {
        return "Bearer " + mApiKey;
    }

    private String getTextModel() {
        return mTextModel;
    }

    /**
     * Creates the list on first use, so stopThreads works even before any stream has started.
     */
    private List<Thread> getThreads() {
        if (mThreads == null) {
            mThreads = new ArrayList<Thread>();
        }

        return mThreads;
    }

    /**
     * On success the audio overwrites the same fixed file each time, and the listener gets an
     * empty string. A non-successful HTTP status goes to onError; a transport error or a failed
     * file write goes to onFailure.
     */
    public void createSpeech(String input, String voice, final ResponseListener listener) {
        OpenAISpeechRequest request = new OpenAISpeechRequest("tts-1", input, voice);
        OpenAIService openAIService = OpenAIApiClient.getOpenAIService();

        openAIService.getSpeech(getAuthorization(), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        saveMp3ToFile(response.body());
                        listener.onResponse("");
                    } catch (IOException e) {
                        listener.onFailure(e.getMessage());
                    }
                } else {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Returns a fresh name on each call without storing it; pass it to setUser to have it sent
     * with chat requests.
     */
    public String generateRandomUserName() {
        return generateRandomString(10);
    }

    public String getUser() {
        return mUser;
    }

    /**
     * Sends one user message, with no system prompt, and streams the assistant's reply.
     */
    public void sendMessageToAssistant(String assistantId, String message, ResponseListener listener) {
        Messages messages = new Messages();
        messages.addMessage(OpenAIMessage.ROLE_USER, message);
        sendMessagesToAssistant(assistantId, new OpenAIMessages(messages), listener);
    }

    /**
     * The model sees two messages in order: the fixed system prompt, then the user's text.
     */
    public void sendMessageToChat(String message, float temperature, ResponseListener listener, boolean withStreaming) {
        Messages messages = new Messages();
        messages.addMessage(OpenAIMessage.ROLE_SYSTEM, "You are a helpful assistant.");
        messages.addMessage(OpenAIMessage.ROLE_USER, message);
        sendMessagesToChat(messages, temperature, listener, withStreaming);
    }

    /**
     * With streaming, the listener gets many partial texts ending with "[DONE]"; without it, one
     * full text.
     */
    public void sendMessagesToChat(Messages messages, float temperature, ResponseListener listener, boolean withStreaming) {
        OpenAIMessages openAIMessages = new OpenAIMessages(messages);
        if (withStreaming) {
            sendMessagesToChatWithStreaming(openAIMessages, temperature, listener);
        } else {
            sendMessagesToChatWithoutStreaming(openAIMessages, temperature, listener);
        }
    }

    public void sendMessagesToAssistant(String assistantId, Messages messages, ResponseListener listener) {
        sendMessagesToAssistant(assistantId, new OpenAIMessages(messages), listener);
    }

    /**
     * Creates a thread and runs it on the assistant in one request, then reads the reply body as a
     * stream on a new thread.
     */
    private void sendMessagesToAssistant(String assistantId, OpenAIMessages messages, final ResponseListener listener) {
        OpenAIRunThreadRequest request = new OpenAIRunThreadRequest(assistantId, messages);
        OpenAIService openAIService = OpenAIApiClient.getOpenAIService();

        openAIService.createAndRunThread(getAuthorization(), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Reading moves off the callback so it can return at once, while the stream
                    // stays open until the run ends.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            processAssistantStreamResponse(response.body().byteStream(), listener);
                        }
                    };

                    Thread thread = new Thread(runnable);
                    getThreads().add(thread); // before it starts, so that stopThreads() finds it once it answers
                    thread.start();
                } else {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed host lookup is reported with a fixed readable message instead of the
                // exception text.
                String message = (t instanceof UnknownHostException) ? "Unable to connect to server." : t.getMessage();
                listener.onFailure(message);
            }
        });
    }

    /**
     * Same flow as the assistant path, but the chat request asks for streaming and the body is
     * parsed as chat chunks.
     */
    private void sendMessagesToChatWithStreaming(OpenAIMessages messages, float temperature, final ResponseListener listener) {
        OpenAIChatRequest request = new OpenAIChatRequest(getTextModel(), messages, temperature, true);
        request.setUser(getUser());
        OpenAIService openAIService = OpenAIApiClient.getOpenAIService();

        openAIService.getChatCompletionStreaming(getAuthorization(), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            processChatStreamResponse(response.body().byteStream(), listener);
                        }
                    };

                    Thread thread = new Thread(runnable);
                    getThreads().add(thread); // before it starts, so that stopThreads() finds it once it answers
                    thread.start();
                } else {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = (t instanceof UnknownHostException) ? "Unable to connect to server." : t.getMessage();
                listener.onFailure(message);
            }
        });
    }

    /**
     * The listener gets the full generated text once, with no "[DONE]" marker.
     */
    private void sendMessagesToChatWithoutStreaming(OpenAIMessages messages, float temperature, final ResponseListener listener) {
        OpenAIChatRequest request = new OpenAIChatRequest(getTextModel(), messages, temperature, false);
        request.setUser(getUser());
        OpenAIService openAIService = OpenAIApiClient.getOpenAIService();

        openAIService.getChatCompletion(getAuthorization(), request).enqueue(new Callback<OpenAIChatResponse>() {
            @Override
            public void onResponse(Call<OpenAIChatResponse> call, Response<OpenAIChatResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String message = response.body().getGeneratedText();
                    listener.onResponse(message);
                } else {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<OpenAIChatResponse> call, Throwable t) {
                // Unlike the streaming paths, this passes every transport error on with its raw
                // message, including an unknown host.
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * A reader checks its interrupt flag only after it has handled a line. It may therefore stay
     * blocked until the server sends more data or closes the stream.
     */
    public void stopThreads() {
        for (Thread thread : getThreads()) {
            thread.interrupt();
        }

        getThreads().clear();
    }

    /**
     * An "event: " line sets the current event name. A later "data: " line is parsed as a message
     * delta only while that name is "thread.message.delta", and other events' data is ignored
     * apart from "[DONE]". For example, "event: thread.message.delta" followed by "data: {...}"
     * yields one onResponse call with the delta text.
     */
    private void processAssistantStreamResponse(InputStream stream, ResponseListener listener) {
        try (InputStreamReader inputStreamReader = new InputStreamReader(stream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String line;

            String eventName = "";
            Gson gson = new Gson();

            do {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                if (StringUtils.isNotEmpty(line)) {
                    if (line.startsWith("event:")) {
                        // The name is kept until the next event line, because data lines carry no
                        // event name of their own.
                        eventName = line.replaceFirst("event: ", "").trim();
                    } else if (line.startsWith("data:")) {
                        line = line.replaceFirst("data: ", "").trim();
                        if (StringUtils.isNotEmpty(line)) {
                            // Forwarded as is; reading goes on until the server closes the stream.
                            if (line.equalsIgnoreCase("[DONE]")) {
                                listener.onResponse("[DONE]");
                            } else {
                                if (eventName.equals("thread.message.delta")) {
                                    try {
                                        OpenAIMessageDelta messageDelta = gson.fromJson(line, OpenAIMessageDelta.class);
                                        // A JSON null ends reading with an error, while malformed
                                        // JSON only skips the line.
                                        if (messageDelta == null) {
                                            listener.onError("Error reading assistant stream");
                                            break;
                                        }

                                        String delta = messageDelta.getDeltaText();
                                        if (delta != null && !delta.isEmpty()) {
                                            listener.onResponse(delta);
                                        }
                                    } catch (JsonSyntaxException e) {
                                        // error parsing line
                                    }
                                }
                            }
                        }
                    }
                }
            }
            while (!Thread.interrupted());
        } catch (IOException e) {
            e.printStackTrace();
            if (!Thread.currentThread().isInterrupted()) { // not stopped by stopThreads()
                listener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Every non-empty line loses a leading "data: " and is then parsed as a chat chunk. A line
     * without that prefix is parsed unchanged, and any line that is not valid JSON is skipped by
     * the JsonSyntaxException handler.
     */
    private void processChatStreamResponse(InputStream stream, ResponseListener listener) {
        try (InputStreamReader inputStreamReader = new InputStreamReader(stream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String line;

            Gson gson = new Gson();

            do {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                if (StringUtils.isNotEmpty(line)) {
                    line = line.replaceFirst("data: ", "").trim();
                    if (StringUtils.isNotEmpty(line)) {
                        if (line.equalsIgnoreCase("[DONE]")) {
                            listener.onResponse("[DONE]");
                        } else {
                            try {
                                OpenAIChatResponse response = gson.fromJson(line, OpenAIChatResponse.class);
                                // A chunk without choices, or a JSON null, reports an error and
                                // stops reading; try-with-resources then closes the reader and the
                                // body stream.
                                if (response == null || response.getChoices() == null) {
                                    listener.onError("Error reading chat completion stream");
                                    break;
                                }

                                String delta = response.getGeneratedDeltaText();
                                if (delta != null && !delta.isEmpty()) {
                                    listener.onResponse(delta);
                                }
                            } catch (JsonSyntaxException e) {
                                // error parsing line
                            }
                        }
                    }
                }
            }
            while (!Thread.interrupted());
        } catch (IOException e) {
            e.printStackTrace();
            if (!Thread.currentThread().isInterrupted()) { // not stopped by stopThreads()
                listener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Copies the body in 4 KB chunks, and the streams are closed in finally. Any IOException still
     * propagates to createSpeech, which reports it through onFailure.
     */
    private void saveMp3ToFile(ResponseBody body) throws IOException {
        String fileName = "myAudio.mp3";

        File file = new File(System.getProperty("java.io.tmpdir"), fileName); // on Android, the app's cache folder
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                int read = inputStream.read(buffer);

                // The loop ends when read returns -1. Otherwise only the bytes actually read are
                // written, so a short last chunk adds nothing extra.
                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Affects only chat requests built after this call.
     */
    public void setTextModel(String textModel) {
        mTextModel = textModel;
    }

    /**
     * Only the chat paths put this on their request; assistant and speech requests don't carry it.
     */
    public void setUser(String user) {
        mUser = user;
    }
}
