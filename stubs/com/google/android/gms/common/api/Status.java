// Stand-in for Play Services' Status (sign-in and review stand-ins): a result code, message and optional resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status does not override equals here, so two statuses with the same fields compare by identity,
 * unlike Play Services' Status, which compares its fields.
 */
public final class Status implements Parcelable {
    public static final Status RESULT_SUCCESS = new Status(0, null, null, null);
    public static final Status RESULT_INTERNAL_ERROR = new Status(8, null, null, null);
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString(), PendingIntent.readPendingIntentOrNullFromParcel(in), null);
        }
        public Status[] newArray(int size) { return new Status[size]; }
    };

    private final int code;
    private final String message;
    private final PendingIntent resolution;

    // The fourth argument (a connection result) is not kept.
    public Status(int code, String message, PendingIntent resolution, Object connectionResult) {
        this.code = code;
        this.message = message;
        this.resolution = resolution;
    }

    public int getStatusCode() { return code; }

    public boolean hasResolution() { return resolution != null; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        PendingIntent.writePendingIntentOrNullToParcel(resolution, dest);
    }
}
