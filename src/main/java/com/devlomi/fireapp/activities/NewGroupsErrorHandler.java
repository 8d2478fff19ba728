package com.devlomi.fireapp.activities;

import o.c.e0.f;

/**
 * Errors on the new-groups stream are dropped silently.
 */
final class NewGroupsErrorHandler<T> implements f<Throwable> {
    public static final NewGroupsErrorHandler INSTANCE = new NewGroupsErrorHandler();

    @Override
    public final void g(Throwable it) {

    }
}
