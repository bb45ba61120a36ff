/*
 * Immutable pair of a role and a content string, one entry of a Messages list.
 */
package messaging;

public class Message {
    private final String mRole;
    private final String mContent;

    public Message(String role, String content) {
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
