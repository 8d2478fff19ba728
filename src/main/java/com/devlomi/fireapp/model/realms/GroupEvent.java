/*
 * Stores a group event in Realm and flattens it into a Parcel. writeToParcel and CREATOR must
 * handle the same three fields in the same order, so that a round trip gives back equal values.
 */
package com.devlomi.fireapp.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/** A change to a group (eventType) between two parties, handed to jobs and services as a Parcelable. */
public class GroupEvent extends RealmObject implements Parcelable {
    private String contextStart;
    private int eventType;
    private String contextEnd;

    /**
     * Realm needs a public no-argument constructor to build the objects it reads back.
     */
    public GroupEvent() {
    }

    public GroupEvent(String contextStart, int eventType, String contextEnd) {
        this.contextStart = contextStart;
        this.eventType = eventType;
        this.contextEnd = contextEnd;
    }

    public String getContextStart() {
        return contextStart;
    }

    public int getEventType() {
        return eventType;
    }

    public String getContextEnd() {
        return contextEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as string, int, string. createFromParcel reads them in this same order, so
        // adding or moving a field here needs the same change there.
        dest.writeString(contextStart);
        dest.writeInt(eventType);
        dest.writeString(contextEnd);
    }

    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel in) {
            return new GroupEvent(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };
}
