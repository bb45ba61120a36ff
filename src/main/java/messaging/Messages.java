/*
 * An ordered list of Message entries; addMessage appends one built from a role and content.
 */
package messaging;

import java.util.ArrayList;

public class Messages extends ArrayList<Message> {
    public void addMessage(String role, String content) {
        add(new Message(role, content));
    }
}
