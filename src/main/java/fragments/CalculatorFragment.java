package fragments;

public class CalculatorFragment extends PageFragment {

    public interface CalculatorListener {
        void onCancelRequested();

        void onFinishRequested();
    }

    private CalculatorListener listener;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setListener(CalculatorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageNumber() {
        return 5;
    }
}
