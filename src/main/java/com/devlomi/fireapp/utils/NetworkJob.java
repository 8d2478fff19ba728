/*
 * Builds the PersistableBundle of extras for one job. NetworkJobBuilder writes each value under a
 * fixed string key. build() hands the NetworkJob a copy of those extras, and toPersistableBundle()
 * returns them for scheduling. MainActivityTest reads the "extra-group-id" key back from a pending
 * JobScheduler job.
 */
package com.devlomi.fireapp.utils;

import android.os.PersistableBundle;

import com.devlomi.fireapp.model.realms.GroupEvent;

/**
 * The extras of one NetworkJobService job, under the keys that NetworkJobService reads.
 */
public class NetworkJob {
    /**
     * The extras of this job, fixed when it is built.
     */
    private final PersistableBundle bundle;

    private NetworkJob(PersistableBundle bundle) {
        this.bundle = bundle;
    }

    public PersistableBundle toPersistableBundle() {
        // Returns the held bundle itself, so every call yields the same object.
        return bundle;
    }

    public static class NetworkJobBuilder {
        /**
         * Collects the extras until build(). Calling a setter again overwrites its key.
         */
        private final PersistableBundle bundle = new PersistableBundle();

        public NetworkJobBuilder(String id) {
            // The id key is the one extra every job has. All other keys are present only if their
            // setter was called.
            bundle.putString("id", id);
        }

        public void setAction(String action) {
            bundle.putString("action-type", action);
        }

        public void setMessageId(String messageId) {
            bundle.putString("messageId", messageId);
        }

        public void setChatId(String chatId) {
            bundle.putString("extra-chat-id", chatId);
        }

        public void setMyUid(String myUid) {
            bundle.putString("my_uid", myUid);
        }

        public void setState(int state) {
            // The key here is "stat".
            bundle.putInt("stat", state);
        }

        public void setGroupId(String groupId) {
            bundle.putString("extra-group-id", groupId);
        }

        public void setGroupEvent(GroupEvent groupEvent) {
            // The group event goes into its own nested bundle under "extra-group-event". A null
            // groupEvent throws on getContextStart().
            PersistableBundle event = new PersistableBundle();
            event.putString("extra-context-start", groupEvent.getContextStart());
            event.putInt("extra-event-type", groupEvent.getEventType());
            event.putString("extra-context-end", groupEvent.getContextEnd());
            bundle.putPersistableBundle("extra-group-event", event);
        }

        public NetworkJob build() {
            // Copies the collected extras, so calling a setter after build() does not change a job
            // already built.
            return new NetworkJob(new PersistableBundle(bundle));
        }
    }
}
