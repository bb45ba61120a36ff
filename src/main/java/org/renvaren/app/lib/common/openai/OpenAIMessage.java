/*
 * Holds one chat message as a role and content pair, which Gson writes under "role" and "content".
 * The constants give the role strings callers pass in, such as "user" in OpenAIManager.
 */
package org.renvaren.app.lib.common.openai;

import com.google.gson.annotations.SerializedName;

public class OpenAIMessage {
    @SerializedName("role")
    private final String mRole;

    @SerializedName("content")
    private final String mContent;

    public final static String ROLE_SYSTEM = "system";
    public final static String ROLE_ASSISTANT = "assistant";
    public final static String ROLE_USER = "user";

    public OpenAIMessage(String role, String content) {
        mRole = role;
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public String getRole() {
        return mRole;
    }
}
