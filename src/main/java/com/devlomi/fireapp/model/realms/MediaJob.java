package com.devlomi.fireapp.model.realms;

import com.devlomi.fireapp.utils.RealmHelper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A scheduled network job for a message: its id and the scheduler's job id. */
public class MediaJob extends RealmObject {
    @PrimaryKey
    private int jobId;
    private String id;
    private boolean isVoiceMessage;

    /**
     * Realm's constructor leaves jobId at 0.
     */
    public MediaJob() {
    }

    public MediaJob(String id, boolean isVoiceMessage) {
        this.id = id;
        this.isVoiceMessage = isVoiceMessage;
        // The job id is also the primary key. It comes from RealmHelper at construction, not from
        // the caller.
        this.jobId = RealmHelper.getInstance().nextJobId();
    }

    public int getJobId() {
        return jobId;
    }

    /** The id of the message the job works on. */
    public String getMessageId() {
        return id;
    }
}
