package app.coroutines.context;

import contexts.BaseElement;
import contexts.ElementType;

public abstract class CoroutineContextElement extends BaseElement implements ElementType {
}
