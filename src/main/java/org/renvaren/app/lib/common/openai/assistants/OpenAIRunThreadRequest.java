/*
 * The JSON body that creates a thread from the given messages and runs it with an assistant in one
 * request; stream is always true, so the answer arrives as events.
 */
package org.renvaren.app.lib.common.openai.assistants;

import com.google.gson.annotations.SerializedName;

import org.renvaren.app.lib.common.openai.OpenAIMessages;

public class OpenAIRunThreadRequest {
    @SerializedName("assistant_id")
    private final String mAssistantId;

    @SerializedName("thread")
    private final OpenAIThreadRequest mThread;

    @SerializedName("stream")
    private final boolean mStream;

    public OpenAIRunThreadRequest(String assistantId, OpenAIMessages messages) {
        mAssistantId = assistantId;
        mThread = new OpenAIThreadRequest(messages);
        mStream = true;
    }
}
