/*
 * Four-function calculator page: a display above a 4x4 key grid, plus a close button. Each key
 * goes to press. Digits are appended to input. An operator folds the pending op into the running
 * value and then remembers itself as the new op. setListener must be called before close or C is
 * pressed, because the listener is not taken from the activity.
 */
package fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.R;

public class CalculatorFragment extends PageFragment {

    public interface CalculatorListener {
        void onCancelRequested();

        void onFinishRequested();
    }

    private CalculatorListener listener;
    private TextView display;
    private String input = "";
    private double value;
    private char op;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setListener(CalculatorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageNumber() {
        // Page 5, which PageFragment reports to the activity on each resume.
        return 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        this.display = new TextView(getContext());
        this.display.setTextSize(32);
        this.display.setGravity(Gravity.END);
        root.addView(this.display);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // Read four at a time, the string lays out the rows 7 8 9 /, 4 5 6 x, 1 2 3 - and C 0 = +.
        for (char key : "789/456x123-C0=+".toCharArray()) {
            Button button = new Button(getContext());
            button.setText(String.valueOf(key));
            button.setTag(String.valueOf(key));
            button.setOnClickListener(v -> press(key));
            grid.addView(button);
        }
        root.addView(grid);
        Button close = new Button(getContext());
        close.setText(R.string.close);
        close.setOnClickListener(v -> this.listener.onFinishRequested());
        root.addView(close);
        return root;
    }

    private void press(char key) {
        if (Character.isDigit(key)) {
            this.input += key;
            this.display.setText(this.input);
        } else if (key == 'C') {
            // The display is empty only when there is nothing to clear, so C is then taken as a
            // cancel. After an operator the display shows the value, so it is not empty.
            if (this.display.length() == 0) {
                this.listener.onCancelRequested();
            }
            this.input = "";
            // value is left as it is. With op back at 0, the next operator overwrites it with the
            // new input.
            this.op = 0;
            this.display.setText("");
        } else {
            // With no input, for example two operators in a row, value stays and only op changes.
            if (!this.input.isEmpty()) {
                double b = Double.parseDouble(this.input);
                // Trace 12 + 3 =: '+' with input "12" and op 0 sets value to 12 and op to '+'.
                // Then '=' with input "3" gives 15.
                this.value = this.op == '+' ? this.value + b : this.op == '-' ? this.value - b
                        : this.op == 'x' ? this.value * b : this.op == '/' ? this.value / b : b;
                this.input = "";
            }
            // '=' clears op. So after "= 4 +", value becomes 4 instead of being combined with the
            // previous result.
            this.op = key == '=' ? 0 : key;
            // Whole values print without a fraction (15.0 shows as 15); others use
            // Double.toString, such as 2.5.
            this.display.setText(this.value == (long) this.value ? Long.toString((long) this.value)
                    : Double.toString(this.value));
        }
    }
}
