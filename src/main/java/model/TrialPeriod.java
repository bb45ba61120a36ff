/*
 * Trial settings from the config: whether the trial is on, its length in days, whether it is
 * final, and a message.
 */
package model;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import com.google.gson.annotations.SerializedName;

import utils.DateUtils;

public class TrialPeriod {

    private boolean enabled;
    private int days;
    /**
     * Read from the JSON key final, a Java keyword that can't be a field name.
     */
    @SerializedName("final")
    private boolean isFinal;
    private String message;

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDue(Calendar start, Calendar now) {
        // Due once the whole days elapsed reach days; the conversion truncates, so 2 days 23 hours
        // counts as 2.
        return DateUtils.diff(start.getTime(), now.getTime(), TimeUnit.DAYS) >= this.days;
    }

    public boolean isFinal() {
        return this.isFinal;
    }

    public String getMessage() {
        return this.message;
    }
}
