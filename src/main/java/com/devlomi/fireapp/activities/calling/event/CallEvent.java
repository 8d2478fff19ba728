/*
 * Closed set of call events, each a nested subclass of an abstract base with a private
 * constructor, so the kinds declared here are the only ones. Plain signals such as Answer, Hangup,
 * Timeout, Connected or Reconnecting are shared singletons behind INSTANCE. StateChanged, Status,
 * Progress, Quality, Muted and Elapsed wrap one or two final values exposed through getters. A
 * receiver tells events apart by their subclass and then reads the payload from that subclass's
 * getter.
 */
package com.devlomi.fireapp.activities.calling.event;

import android.view.SurfaceView;

import com.devlomi.fireapp.activities.calling.model.CallEndReason;
import com.devlomi.fireapp.activities.calling.model.CallStatus;

public abstract class CallEvent {
    /**
     * Only nested classes can call this, which keeps the hierarchy limited to this file.
     */
    private CallEvent() {
    }

    public static final class Failure extends CallEvent {
        public Failure(CallEndReason reason) {
            super();
        }
    }

    public static final class StateChanged extends CallEvent {
        /**
         * The CallStatus passed in, stored as given; the constructor does not check it for null.
         */
        private final CallStatus state;

        public final CallStatus getState() {
            return this.state;
        }

        public StateChanged(CallStatus callingState) {
            super();
            this.state = callingState;
        }
    }

    public static final class VideoFrame extends CallEvent {


        private SurfaceView surfaceView;
        private int rotation;

        public final SurfaceView getSurfaceView() {
            return this.surfaceView;
        }

        public final int getRotation() {
            return this.rotation;
        }

        protected VideoFrame() {
            super();
        }
    }

    public static final class Status extends CallEvent {
        /**
         * Code and success flag are stored as given, with no check that they agree, so a receiver
         * reads both separately.
         */
        private final int code;
        private final boolean success;

        public final boolean getSuccess() {
            return this.success;
        }

        public final int getCode() {
            return this.code;
        }

        public Status(int code, boolean success) {
            super();
            this.code = code;
            this.success = success;
        }
    }

    public static final class Progress extends CallEvent {
        /**
         * Stored without range checks, so any int, including a negative one or one above 100, is
         * passed through.
         */
        private final int percent;

        public final int getPercent() {
            return this.percent;
        }

        public Progress(int percent) {
            super();
            this.percent = percent;
        }
    }

    public static final class Error extends CallEvent {
        public Error(int code) {
            super();
        }
    }

    public static final class Quality extends CallEvent {
        /**
         * Stored as given; no scale or bounds are enforced here.
         */
        private final int level;

        public final int getLevel() {
            return this.level;
        }

        public Quality(int level) {
            super();
            this.level = level;
        }
    }

    public static final class Muted extends CallEvent {
        /**
         * Final flag fixed at construction, so each change of mute state is reported as a new
         * Muted event.
         */
        private final boolean muted;

        public final boolean getMuted() {
            return this.muted;
        }

        public Muted(boolean muted) {
            super();
            this.muted = muted;
        }
    }

    public static final class Reject extends CallEvent {
        /**
         * Shared singleton; with a private constructor it is the only Reject event, so == against
         * INSTANCE identifies it.
         */
        public static final Reject INSTANCE = new Reject();
        private Reject() {
            super();
        }
    }

    public static final class Answer extends CallEvent {
        public static final Answer INSTANCE = new Answer();
        private Answer() {
            super();
        }
    }

    public static final class Hangup extends CallEvent {
        public static final Hangup INSTANCE = new Hangup();
        private Hangup() {
            super();
        }
    }

    public static final class Timeout extends CallEvent {
        public static final Timeout INSTANCE = new Timeout();
        private Timeout() {
            super();
        }
    }

    public static final class Disconnected extends CallEvent {
        public static final Disconnected INSTANCE = new Disconnected();
        private Disconnected() {
            super();
        }
    }

    public static final class Connected extends CallEvent {
        public static final Connected INSTANCE = new Connected();
        private Connected() {
            super();
        }
    }

    public static final class Dialing extends CallEvent {
        public static final Dialing INSTANCE = new Dialing();
        private Dialing() {
            super();
        }
    }

    public static final class Reconnecting extends CallEvent {
        public static final Reconnecting INSTANCE = new Reconnecting();
        private Reconnecting() {
            super();
        }
    }
    public static final class Elapsed extends CallEvent {
        /**
         * Duration in milliseconds, kept as a long so long calls cannot overflow; for example
         * 90000 means one and a half minutes.
         */
        private final long elapsedMillis;

        public final long getElapsedMillis() {
            return elapsedMillis;
        }

        public Elapsed(long elapsedMillis) {
            super();
            this.elapsedMillis = elapsedMillis;
        }
    }

}
