/*
 * Cancellation exception that records the flow collector it aborts, so a handler can tell whether
 * the abort belongs to its own collector.
 */
package app.coroutines.internal;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {

    public final transient FlowCollector owner;

    public AbortFlowException(FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    /**
     * Records no frames and sets an empty stack trace, which keeps each throw of this exception
     * cheap.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);

        return this;
    }
}
