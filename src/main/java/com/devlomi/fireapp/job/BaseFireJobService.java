package com.devlomi.fireapp.job;

import android.app.job.JobService;

import com.devlomi.fireapp.utils.users.MessageSender;

import o.c.c0.a;

/**
 * Each service instance gets its own sender and disposables; subclasses add their requests to
 * these.
 */
public abstract class BaseFireJobService extends JobService {
    MessageSender notifier = new MessageSender();
    a disposables = new a();
}
