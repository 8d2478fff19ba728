/*
 * Error consumer for the user-calls stream; errors are dropped and that subscription ends.
 */
package com.devlomi.fireapp.activities;

import io.reactivex.functions.Consumer;

final class UserCallsErrorHandler<T> implements Consumer<Throwable> {
    public static final UserCallsErrorHandler INSTANCE = new UserCallsErrorHandler();

    @Override
    public final void accept(Throwable it) {

    }
}
