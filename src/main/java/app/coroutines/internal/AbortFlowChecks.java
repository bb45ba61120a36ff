package app.coroutines.internal;

public abstract class AbortFlowChecks {

    public static final void checkOwner(AbortFlowException exception, kotlinx.coroutines.flow.FlowCollector owner) {
        if (exception.owner != owner) {
            throw exception;
        }
    }
}
