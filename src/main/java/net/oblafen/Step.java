package net.oblafen;

import kotlin.coroutines.Continuation;

public interface Step {
    Object run(Continuation continuation);
}
