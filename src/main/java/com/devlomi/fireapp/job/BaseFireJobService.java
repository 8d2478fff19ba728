/*
 * Gives platform job services a MessageSender and a CompositeDisposable for their Rx
 * subscriptions, created fresh for each service instance.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobService;

import com.devlomi.fireapp.utils.users.MessageSender;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFireJobService extends JobService {
    MessageSender notifier = new MessageSender();
    CompositeDisposable disposables = new CompositeDisposable();
}
