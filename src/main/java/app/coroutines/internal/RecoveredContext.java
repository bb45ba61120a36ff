/*
 * Coroutine context that pairs a Throwable cause with another context and forwards fold, get,
 * minusKey and plus to that wrapped context unchanged. The cause is exposed as a public field,
 * while the wrapper adds no elements of its own.
 */
package app.coroutines.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class RecoveredContext implements CoroutineContext {

    public final Throwable cause;
    private final CoroutineContext context;

    public RecoveredContext(final Throwable cause, final CoroutineContext context) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        // Returns the wrapped context's result, so the returned context no longer carries the
        // cause.
        return this.context.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Combines the wrapped context with the argument, so the result is a plain context without
        // the cause.
        return this.context.plus(context);
    }
}
