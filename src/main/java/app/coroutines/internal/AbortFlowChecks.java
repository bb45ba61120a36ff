/*
 * Rethrows an AbortFlowException unless it was raised for the given collector, comparing the owner
 * by reference.
 */
package app.coroutines.internal;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class AbortFlowChecks {

    public static final void checkOwner(AbortFlowException exception, FlowCollector owner) {
        if (exception.owner != owner) {
            throw exception;
        }
    }
}
