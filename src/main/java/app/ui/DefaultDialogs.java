package app.ui;

public class DefaultDialogs {

    private final BaseActivity activity;

    /**
     * --constructor
     */
    public DefaultDialogs(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Makes sure the activity has its window content, for the dialogs that follow.
     */
    public void show() {
        this.activity.ensureContentView();
    }
}
