/*
 * Abstract base that lets Java subclasses act as coroutine context elements by passing their key
 * to AbstractCoroutineContextElement.
 */
package app.coroutines.context;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineContextElement extends AbstractCoroutineContextElement implements CoroutineContext.Element {
    public CoroutineContextElement(CoroutineContext.Key key) { super(key); }
}
