// Stand-in for Play Services' GoogleSignInOptions (sign-in stand-in): the options MainActivity builds.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The default options here ask only for the profile scope, while the library's default also asks
 * for openid.
 */
public final class GoogleSignInOptions {
    public static final Scope SCOPE_OPENID = new Scope("openid");
    public static final Scope SCOPE_PROFILE = new Scope("profile");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    // The default options; not final, so a test may replace them.
    public static GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(3, new ArrayList<>(Collections.singletonList(SCOPE_PROFILE)), null, false, false, false, null, null, null, null);

    public final int versionCode;
    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean idTokenRequested;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final ArrayList<Object> extensions;
    public final String logSessionId;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
            boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
            String hostedDomain, HashMap<Integer, Object> extensions, String logSessionId) {
        this.versionCode = versionCode;
        this.scopes = scopes;
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = extensions == null ? new ArrayList<>() : new ArrayList<>(extensions.values());
        this.logSessionId = logSessionId;
    }

    // Maps the extension list by position.
    public static HashMap<Integer, Object> toExtensionMap(List<?> list) {
        HashMap<Integer, Object> map = new HashMap<>();
        if (list != null) for (int index = 0; index < list.size(); index++) map.put(index, list.get(index));
        return map;
    }
}
