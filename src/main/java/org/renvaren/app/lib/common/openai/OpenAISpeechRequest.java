/*
 * Body of a text-to-speech request, which Gson writes as "model", "input", "voice" and "speed".
 * Speed is fixed at 1.0 because the constructor takes no speed argument.
 */
package org.renvaren.app.lib.common.openai;

import com.google.gson.annotations.SerializedName;

public class OpenAISpeechRequest {
    @SerializedName("model")
    private final String mModel;

    @SerializedName("input")
    private final String mInput;

    @SerializedName("voice")
    private final String mVoice;

    @SerializedName("speed")
    private final float mSpeed;

    public OpenAISpeechRequest(String model, String input, String voice) {
        mModel = model;
        mInput = input;
        mVoice = voice;
        mSpeed = 1.0f;
    }
}
