/*
 * Plain JUnit tests of coroutine internals. They check that AbortFlowException keeps its owner
 * collector and that AbortFlowChecks.checkOwner lets the matching owner pass and rethrows for any
 * other. They check that RecoveredContext forwards get, minusKey, fold and plus to the element it
 * wraps. They also check the shared symbol constants and the empty continuation. No Android
 * runtime is involved.
 */
package app.coroutines.internal;

import static org.junit.Assert.*;

import app.coroutines.context.CoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;
import org.junit.Test;

public class CoroutineInternalsTest {

    /**
     * An anonymous key subclass is distinct by identity, so get(KEY) can only find elements
     * created under this key.
     */
    static final CoroutineContext.Key<Named> KEY = new CoroutineContext.Key<Named>() { };

    /**
     * A minimal context element under KEY, giving RecoveredContext something to delegate to.
     */
    static class Named extends CoroutineContextElement {
        Named() { super(KEY); }
    }

    @Test
    public void abortFlowExceptionCarriesOwnerAndChecksIt() {
        // Two separate lambdas act as distinct collectors; they are only compared by identity.
        FlowCollector<Object> owner = (value, continuation) -> null;
        FlowCollector<Object> other = (value, continuation) -> null;
        AbortFlowException exception = new AbortFlowException(owner);

        assertSame(owner, exception.owner);
        assertEquals(0, exception.getStackTrace().length);
        // With the matching owner checkOwner returns normally; with another owner it must rethrow
        // the very same instance.
        AbortFlowChecks.checkOwner(exception, owner);
        try {
            AbortFlowChecks.checkOwner(exception, other);
            fail("another owner's exception must be rethrown");
        } catch (AbortFlowException e) {
            assertSame(exception, e);
        }
    }

    @Test
    public void recoveredContextDelegatesToItsContext() {
        Named element = new Named();
        RecoveredContext context = new RecoveredContext(new IllegalStateException(), element);

        assertSame(element, context.get(KEY));
        // Removing the only element leaves the empty context, and fold visits exactly one element,
        // so the count goes from 0 to 1.
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(KEY));
        assertEquals(1, context.fold(0, (count, e) -> (Integer) count + 1));
        // Adding the empty context returns the element itself rather than the RecoveredContext
        // wrapper.
        assertSame(element, context.plus(EmptyCoroutineContext.INSTANCE));
    }

    @Test
    public void symbolsAndEmptyContinuation() {
        assertEquals("<NULL>", CoroutineSymbols.NULL.toString());
        assertNotSame(CoroutineSymbols.DONE, CoroutineSymbols.UNINITIALIZED);
        assertSame(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE.getContext());
        assertEquals(0, EmptyContinuations.EMPTY.length);
    }
}
