/*
 * Carries a message dialog's title, text, buttons and listener, and is serialized into the
 * dialog's arguments so it can be restored.
 */
package fragments;

import java.io.Serializable;
import java.util.EnumSet;

import model.MessageButton;

public class MessageData implements Serializable {

    private final String title;
    private final String text;
    /**
     * Null until setButtons is called, and MessageFragment iterates it, so it must be set before
     * the dialog is shown.
     */
    private EnumSet<MessageButton> buttons;
    /**
     * Messages are loggable unless this is turned off.
     */
    private boolean loggable = true;
    /**
     * Transient, so a restored copy has no listener and button clicks are then ignored.
     */
    private transient MessageActionListener listener;

    public MessageData(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public void setButtons(EnumSet<MessageButton> buttons) {
        this.buttons = buttons;
    }

    public EnumSet<MessageButton> getButtons() {
        return this.buttons;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public MessageActionListener getListener() {
        return this.listener;
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    public boolean isLoggable() {
        return this.loggable;
    }

    public String getText() {
        return this.text;
    }

    public boolean hasTitle() {
        // A null or empty title counts as none.
        return this.title != null && !this.title.isEmpty();
    }

    public String getTitle() {
        return this.title;
    }
}
