/*
 * Copies the app's Messages into OpenAIMessage objects, keeping their order. Gson writes the
 * result as a JSON array of role and content objects.
 */
package org.renvaren.app.lib.common.openai;

import java.util.ArrayList;

import messaging.Message;
import messaging.Messages;

public class OpenAIMessages extends ArrayList<OpenAIMessage> {
    public OpenAIMessages(Messages messages) {
        for (Message message : messages) {
            add(message.getRole(), message.getContent());
        }
    }

    public void add(String role, String content) {
        add(new OpenAIMessage(role, content));
    }
}
