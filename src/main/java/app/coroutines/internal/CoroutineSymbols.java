package app.coroutines.internal;

import kotlinx.coroutines.internal.b0_2;

public abstract class CoroutineSymbols {
    public static final b0_2 NULL = new b0_2("NULL");
    public static final b0_2 UNINITIALIZED = new b0_2("UNINITIALIZED");
    public static final b0_2 DONE = new b0_2("DONE");
}
