package org.renvaren.app.lib.common.openai.assistants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads one streamed message delta event and joins the text of its content parts, skipping parts
 * without text, so parts "Hel" and "lo" give "Hello".
 */
public class OpenAIMessageDelta {
    @SerializedName("delta")
    private Delta mDelta;

    public String getDeltaText() {
        StringBuilder text = new StringBuilder();
        // Assumes delta and its content list are present; if either is missing, this throws
        // NullPointerException.
        for (Content content : mDelta.mContent) {
            if (content.mText != null) {
                text.append(content.mText.mValue);
            }
        }
        return text.toString();
    }

    private static class Delta {
        @SerializedName("content")
        private List<Content> mContent;
    }

    private static class Content {
        @SerializedName("text")
        private Text mText;
    }

    private static class Text {
        @SerializedName("value")
        private String mValue;
    }
}
