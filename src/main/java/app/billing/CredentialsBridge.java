/*
 * Lets page JavaScript offer to store login details in the "MyPref" preferences. A dialog in the
 * current dark or light style asks only when both values are non-empty and differ from the saved
 * pair. For example, a saved "a"/"x" and a new "a"/"y" asks, but a new "a"/"x" does not. Saving is
 * left to SaveCredentialsListener behind the Yes button.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.app.writecream.R;

public final class CredentialsBridge {

    /**
     * Must be set before JavaScript calls saveCredentials, because it supplies both the
     * preferences and the dialog's parent.
     */
    public Context context;

    @JavascriptInterface
    public void saveCredentials(String newEmail, String newPassword) {
        Context context = this.context;
        SharedPreferences preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int dialogStyle = preferences.getString("isDarkModeOn", "no").equals("yes") ? R.style.AlertDialogDark : R.style.AlertDialogLight;
        String savedEmail = preferences.getString("savedEmail", null);
        String savedPassword = preferences.getString("savedPassword", null);
        if ((savedEmail == null || savedPassword == null || !savedEmail.equals(newEmail) || !savedPassword.equals(newPassword)) && !newEmail.equals("") && !newPassword.equals(""))
            new AlertDialog.Builder(context, dialogStyle).setTitle("Save Credentials?").setMessage("Do you want to save your login details locally (offline) on your device for faster login?")
                    .setPositiveButton("Yes", new SaveCredentialsListener(this, preferences, newEmail, newPassword)).setNegativeButton("No", null).show();
    }

}
