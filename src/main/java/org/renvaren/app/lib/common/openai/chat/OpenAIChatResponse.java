/*
 * Reads a chat completion reply or streamed chunk and gives the text of its first choice.
 */
package org.renvaren.app.lib.common.openai.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.renvaren.app.lib.common.openai.OpenAIMessage;
import org.renvaren.app.lib.common.openai.OpenAIUsage;

public class OpenAIChatResponse {
    @SerializedName("choices")
    private List<OpenAIChatChoice> mChoices;

    @SerializedName("usage")
    private OpenAIUsage mUsage;

    public List<OpenAIChatChoice> getChoices() {
        return mChoices;
    }

    public String getGeneratedText() {
        // For full replies: an empty choices list throws IndexOutOfBoundsException.
        return mChoices.get(0).getMessage().getContent();
    }

    public String getGeneratedDeltaText() {
        OpenAIMessage delta = mChoices.get(0).getDelta();
        // For streamed chunks: a first choice without delta gives null instead of throwing.
        return delta == null ? null : delta.getContent();
    }
}
