/*
 * Callback telling which MessageButton was clicked in which MessageFragment.
 */
package fragments;

import model.MessageButton;

public interface MessageActionListener {

    void onButtonClick(MessageFragment fragment, MessageButton button);
}
