/*
 * Holds prompt, completion and total token counts, which Gson fills from JSON keys such as
 * "prompt_tokens". A key absent from the JSON leaves its count at 0.
 */
package org.renvaren.app.lib.common.openai;

import com.google.gson.annotations.SerializedName;

public class OpenAIUsage {
    @SerializedName("prompt_tokens")
    private int mPromptTokens;

    @SerializedName("completion_tokens")
    private int mCompletionTokens;

    @SerializedName("total_tokens")
    private int mTotalTokens;

    public int getCompletionTokens() {
        return mCompletionTokens;
    }

    public int getPromptTokens() {
        return mPromptTokens;
    }

    public int getTotalTokens() {
        return mTotalTokens;
    }
}
