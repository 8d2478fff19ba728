package com.devlomi.fireapp.activities;

import o.c.e0.f;

/**
 * Errors on the user-calls stream are dropped silently.
 */
final class UserCallsErrorHandler<T> implements f<Throwable> {
    public static final UserCallsErrorHandler INSTANCE = new UserCallsErrorHandler();

    @Override
    public final void g(Throwable it) {

    }
}
