/*
 * One entry of a chat response's choices: message is filled in a full reply and delta in a
 * streamed chunk, and whichever key is absent stays null.
 */
package org.renvaren.app.lib.common.openai.chat;

import com.google.gson.annotations.SerializedName;

import org.renvaren.app.lib.common.openai.OpenAIMessage;

public class OpenAIChatChoice {
    @SerializedName("message")
    private OpenAIMessage mMessage;

    @SerializedName("delta")
    private OpenAIMessage mDelta;

    public OpenAIMessage getDelta() {
        return mDelta;
    }

    public OpenAIMessage getMessage() {
        return mMessage;
    }
}
