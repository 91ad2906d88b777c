/*
 * Dialog click handler that writes the email and password it was built with into preferences under
 * savedEmail and savedPassword.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** The "Save Credentials?" dialog's Yes: stores the login details. */
public final class SaveCredentialsListener implements DialogInterface.OnClickListener {

    public final CredentialsBridge bridge;
    public final SharedPreferences preferences;
    public final String email;
    public final String password;

    public SaveCredentialsListener(CredentialsBridge bridge, SharedPreferences preferences, String email, String password) {
        this.bridge = bridge;
        this.preferences = preferences;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both keys go through one editor and one apply, so they are stored together.
        preferences.edit().putString("savedEmail", email).putString("savedPassword", password).apply();
    }
}
