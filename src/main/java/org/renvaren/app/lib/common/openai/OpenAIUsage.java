package org.renvaren.app.lib.common.openai;

import a4.c_2;

public class OpenAIUsage {
    @c_2("prompt_tokens")
    private int mPromptTokens;

    @c_2("completion_tokens")
    private int mCompletionTokens;

    @c_2("total_tokens")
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
