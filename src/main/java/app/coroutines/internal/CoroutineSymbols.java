/*
 * Three shared marker symbols, NULL, UNINITIALIZED and DONE, each a single instance held in a
 * constant.
 */
package app.coroutines.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineSymbols {
    public static final Symbol NULL = new Symbol("NULL");
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");
    public static final Symbol DONE = new Symbol("DONE");
}
