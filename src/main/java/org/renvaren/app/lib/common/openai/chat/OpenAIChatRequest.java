/*
 * The JSON body of a chat completion request: model, messages, temperature and whether to stream.
 * Everything except user is fixed at construction.
 */
package org.renvaren.app.lib.common.openai.chat;

import com.google.gson.annotations.SerializedName;

import org.renvaren.app.lib.common.openai.OpenAIMessages;

public class OpenAIChatRequest {
    @SerializedName("model")
    private final String mModel;

    @SerializedName("messages")
    private final OpenAIMessages mMessages;

    @SerializedName("temperature")
    private final float mTemperature;

    @SerializedName("stream")
    private final boolean mStream;

    /**
     * Null unless setUser is called; a default Gson omits null fields, so no user key is sent
     * then.
     */
    @SerializedName("user")
    private String mUser;

    public OpenAIChatRequest(String model, OpenAIMessages messages, float temperature, boolean stream) {
        mModel = model;
        mMessages = messages;
        mTemperature = temperature;
        mStream = stream;
    }

    public void setUser(String user) {
        mUser = user;
    }
}
