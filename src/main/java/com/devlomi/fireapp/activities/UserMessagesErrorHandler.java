package com.devlomi.fireapp.activities;

import o.c.e0.f;

/**
 * Errors on the user-messages stream are dropped silently.
 */
final class UserMessagesErrorHandler<T> implements f<Throwable> {
    public static final UserMessagesErrorHandler INSTANCE = new UserMessagesErrorHandler();

    @Override
    public final void g(Throwable it) {

    }
}
