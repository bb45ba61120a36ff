/*
 * Singleton continuation that does nothing: it reports the empty coroutine context and ignores any
 * result passed to resumeWith.
 */
package app.coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE;
    private static final CoroutineContext EMPTY_CONTEXT;

    /**
     * Private, so INSTANCE remains the only instance.
     */
    private EmptyContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }

    @Override
    public void resumeWith(Object result) {
    }

    static {
        // INSTANCE is created before EMPTY_CONTEXT is set, which is harmless because getContext
        // reads the field only when it is called.
        INSTANCE = new EmptyContinuation();
        EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;
    }
}
