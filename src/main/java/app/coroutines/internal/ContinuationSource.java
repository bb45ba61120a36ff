/*
 * Abstract source that tests whether it accepts an argument and yields that argument's child
 * continuations.
 */
package app.coroutines.internal;

import kotlin.coroutines.Continuation;

public abstract class ContinuationSource {

    public abstract boolean accepts(Object arg);

   public abstract Continuation[] getChildren(Object arg);
}
