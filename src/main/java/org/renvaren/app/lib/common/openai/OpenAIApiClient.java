/*
 * Hands out one shared OpenAIService built with Retrofit and Gson. Each call rereads the base URL
 * from the system property openai.base-url, with the public API as default, and rebuilds the
 * service only when that URL has changed.
 */
package org.renvaren.app.lib.common.openai;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OpenAIApiClient {
    private static String sBaseUrl;
    private static OpenAIService sOpenAIService;

    /**
     * synchronized so the compare and rebuild of both static fields happen as one step.
     */
    public static synchronized OpenAIService getOpenAIService() {
        String baseUrl = System.getProperty("openai.base-url", "https://api.openai.com/v1/");
        if (!baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            sOpenAIService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OpenAIService.class);
        }
        return sOpenAIService;
    }
}
