package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.utils.users.MessageSender;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Marks the signed-in user online while a tracking screen is in front and offline when it leaves.
 */
public class PresenceTracker {
    private final MessageSender messageSender = new MessageSender();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void resume() {
        // Each resume adds a new subscription to the same container. A failed write is dropped.
        disposables.add(messageSender.setOnline().onErrorComplete().subscribe());
    }

    public void pause() {
        disposables.add(messageSender.setOffline().onErrorComplete().subscribe());
    }

    public void destroy() {
        // After this, anything resume or pause adds is disposed as soon as it is added.
        disposables.dispose();
    }
}
