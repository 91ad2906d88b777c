// Stand-in for Play Services' GoogleSignInAccount (sign-in stand-in): the signed-in account's id token and email.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount implements Parcelable {
    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        public GoogleSignInAccount createFromParcel(Parcel in) { return new GoogleSignInAccount(in.readString(), in.readString()); }
        public GoogleSignInAccount[] newArray(int size) { return new GoogleSignInAccount[size]; }
    };

    private final String idToken;
    private final String email;

    public GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() { return idToken; }

    public String getEmail() { return email; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id token and then the email are written, while the library's account parcel
        // carries many more fields.
        dest.writeString(idToken);
        dest.writeString(email);
    }
}
