package app.coroutines.internal;

public abstract class AbortFlowChecks {

    public static final void checkOwner(AbortFlowException exception, kotlinx.coroutines.flow.f_2 owner) {
        if (exception.owner != owner) {
            throw exception;
        }
    }
}
