/*
 * The thread part of a run request, serialized by Gson as an object with a single messages field.
 */
package org.renvaren.app.lib.common.openai.assistants;

import com.google.gson.annotations.SerializedName;

import org.renvaren.app.lib.common.openai.OpenAIMessages;

public class OpenAIThreadRequest {
    @SerializedName("messages")
    private final OpenAIMessages mMessages;

    public OpenAIThreadRequest(OpenAIMessages messages) {
        mMessages = messages;
    }
}
