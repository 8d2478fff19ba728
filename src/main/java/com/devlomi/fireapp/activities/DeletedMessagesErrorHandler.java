/*
 * Error consumer for the deleted-messages stream; it ignores every error, so a failure just ends
 * that subscription.
 */
package com.devlomi.fireapp.activities;

import io.reactivex.functions.Consumer;

final class DeletedMessagesErrorHandler<T> implements Consumer<Throwable> {
    public static final DeletedMessagesErrorHandler INSTANCE = new DeletedMessagesErrorHandler();

    @Override
    public final void accept(Throwable it) {

    }
}
