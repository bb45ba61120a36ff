package org.renvaren.app.lib.common.openai;

import a4.c_2;

public class OpenAISpeechRequest {
    @c_2("model")
    private final String mModel;

    @c_2("input")
    private final String mInput;

    @c_2("voice")
    private final String mVoice;

    @c_2("speed")
    private final float mSpeed;

    public OpenAISpeechRequest(String model, String input, String voice) {
        mModel = model;
        mInput = input;
        mVoice = voice;
        mSpeed = 1.0f;
    }
}
