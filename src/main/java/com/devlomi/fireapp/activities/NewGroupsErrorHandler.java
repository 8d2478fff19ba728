/*
 * Error consumer for the new-groups stream; any error is dropped and that subscription ends.
 */
package com.devlomi.fireapp.activities;

import io.reactivex.functions.Consumer;

final class NewGroupsErrorHandler<T> implements Consumer<Throwable> {
    public static final NewGroupsErrorHandler INSTANCE = new NewGroupsErrorHandler();

    @Override
    public final void accept(Throwable it) {

    }
}
