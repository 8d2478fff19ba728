/*
 * Closed set of commands for a call, each a nested subclass of an abstract base. Commands without
 * data are singletons reached through INSTANCE; Hold and Connect carry values and are built for
 * each use.
 */
package com.devlomi.fireapp.activities.calling.event;

import android.view.SurfaceView;

import com.devlomi.fireapp.model.realms.Call;

public abstract class CallAction {
    /**
     * Private constructor: only classes nested in this file can call it, so no other subclasses
     * can exist.
     */
    private CallAction() {
    }

    public static final class Accept extends CallAction {
        /**
         * Eager singleton made when the class is first initialised; with a private constructor it
         * is the only instance, so comparing with == against INSTANCE is exact.
         */
        public static final Accept INSTANCE = new Accept();
        private Accept() {
            super();
        }
    }

    public static final class Decline extends CallAction {
        public static final Decline INSTANCE = new Decline();
        private Decline() {
            super();
        }
    }

    public static final class Busy extends CallAction {
        public static final Busy INSTANCE = new Busy();
        private Busy() {
            super();
        }
    }

    public static final class Retry extends CallAction {
        public static final Retry INSTANCE = new Retry();
        private Retry() {
            super();
        }
    }

    public static final class Cancel extends CallAction {
        public static final Cancel INSTANCE = new Cancel();
        private Cancel() {
            super();
        }
    }

    public static final class Mute extends CallAction {
        public static final Mute INSTANCE = new Mute();
        private Mute() {
            super();
        }
    }

    public static final class Speaker extends CallAction {
        public static final Speaker INSTANCE = new Speaker();
        private Speaker() {
            super();
        }
    }

    public static final class Answer extends CallAction {
        public static final Answer INSTANCE = new Answer();
        private Answer() {
            super();
        }
    }

    public static final class Hold extends CallAction {
        /**
         * Fixed at construction and read back by getOnHold; because it is final, each change of
         * hold state needs a new Hold.
         */
        private final boolean onHold;

        public Hold(boolean onHold) {
            super();
            this.onHold = onHold;
        }

        public final boolean getOnHold() {
            return this.onHold;
        }
    }

    public static final class VideoView extends CallAction {
        public VideoView(int id, SurfaceView surfaceV) {
            super();
        }
    }

    public static final class Reject extends CallAction {
        public static final Reject INSTANCE = new Reject();
        private Reject() {
            super();
        }
    }

    public static final class Ringing extends CallAction {
        public static final Ringing INSTANCE = new Ringing();
        private Ringing() {
            super();
        }
    }

    public static final class Reconnect extends CallAction {
        public static final Reconnect INSTANCE = new Reconnect();
        private Reconnect() {
            super();
        }
    }

    public static final class Connect extends CallAction {
        /**
         * Both values are final with no setters, so acting on another call or direction means
         * creating a new Connect.
         */
        private final Call fireCall;
        private final boolean incoming;

        public final Call getFireCall() {
            return this.fireCall;
        }

        public final boolean getIncoming() {
            return this.incoming;
        }

        public Connect(Call fireCall, boolean incoming) {
            super();
            this.fireCall = fireCall;
            this.incoming = incoming;
        }
    }
}
