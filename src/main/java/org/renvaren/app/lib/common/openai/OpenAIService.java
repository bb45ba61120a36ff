/*
 * Declares the OpenAI endpoints as a Retrofit interface. Each path is resolved against the
 * Retrofit instance's base URL, and the caller supplies the full Authorization value. The two
 * thread endpoints add the assistants beta header. Speech, assistant runs and streaming chat
 * return the raw ResponseBody for the caller to read. Streaming chat is marked @Streaming so the
 * body arrives unbuffered as it is sent, while the plain chat call is converted into
 * OpenAIChatResponse.
 */
package org.renvaren.app.lib.common.openai;

import okhttp3.ResponseBody;

import org.renvaren.app.lib.common.openai.assistants.OpenAIRunThreadRequest;
import org.renvaren.app.lib.common.openai.assistants.OpenAIThreadRequest;
import org.renvaren.app.lib.common.openai.assistants.OpenAIThreadResponse;
import org.renvaren.app.lib.common.openai.chat.OpenAIChatRequest;
import org.renvaren.app.lib.common.openai.chat.OpenAIChatResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface OpenAIService {
    @Headers({"Content-Type: application/json", "OpenAI-Beta: assistants=v1"})
    @POST("threads")
    Call<OpenAIThreadResponse> createThread(@Header("Authorization") String authorization, @Body OpenAIThreadRequest body);

    @Headers({"Content-Type: application/json", "OpenAI-Beta: assistants=v1"})
    @POST("threads/runs")
    Call<ResponseBody> createAndRunThread(@Header("Authorization") String authorization, @Body OpenAIRunThreadRequest body);

    @Headers({"Content-Type: application/json"})
    @POST("audio/speech")
    Call<ResponseBody> getSpeech(@Header("Authorization") String authorization, @Body OpenAISpeechRequest body);

    @Headers({"Content-Type: application/json"})
    @POST("chat/completions")
    Call<OpenAIChatResponse> getChatCompletion(@Header("Authorization") String authorization,@Body OpenAIChatRequest body);

    @Headers({"Content-Type: application/json"})
    @POST("chat/completions")
    @Streaming
    Call<ResponseBody> getChatCompletionStreaming(@Header("Authorization") String authorization, @Body OpenAIChatRequest body);
}
