package app.coroutines.internal;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {

    public final transient kotlinx.coroutines.flow.FlowCollector owner;

    public AbortFlowException(kotlinx.coroutines.flow.FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);

        return this;
    }
}
