/*
 * Error consumer for the user-messages stream; errors are dropped and that subscription ends.
 */
package com.devlomi.fireapp.activities;

import io.reactivex.functions.Consumer;

final class UserMessagesErrorHandler<T> implements Consumer<Throwable> {
    public static final UserMessagesErrorHandler INSTANCE = new UserMessagesErrorHandler();

    @Override
    public final void accept(Throwable it) {

    }
}
