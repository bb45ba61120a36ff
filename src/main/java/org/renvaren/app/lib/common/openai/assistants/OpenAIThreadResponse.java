/*
 * Reads only the id from a thread response; Gson ignores the other fields.
 */
package org.renvaren.app.lib.common.openai.assistants;

import com.google.gson.annotations.SerializedName;

public class OpenAIThreadResponse {
    @SerializedName("id")
    private String mId;

    public String getId() {
        return mId;
    }
}
