/*
 * Shared zero-length continuation array, which can be reused because an empty array has no
 * elements to change.
 */
package app.coroutines.internal;

import kotlin.coroutines.Continuation;

public abstract class EmptyContinuations {
    public static final Continuation[] EMPTY = new Continuation[0];
}
