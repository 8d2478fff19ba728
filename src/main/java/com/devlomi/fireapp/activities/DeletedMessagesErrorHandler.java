package com.devlomi.fireapp.activities;

import o.c.e0.f;

/**
 * Errors on the deleted-messages stream are dropped silently.
 */
final class DeletedMessagesErrorHandler<T> implements f<Throwable> {
    public static final DeletedMessagesErrorHandler INSTANCE = new DeletedMessagesErrorHandler();

    @Override
    public final void g(Throwable it) {

    }
}
