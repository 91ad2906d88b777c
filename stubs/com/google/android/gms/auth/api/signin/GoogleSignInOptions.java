// Stand-in for Play Services' GoogleSignInOptions (sign-in stand-in): the options MainActivity builds.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class GoogleSignInOptions {
    public static final Scope l = new Scope("openid");
    public static final Scope m = new Scope("profile");
    public static final Scope n = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope o = new Scope("https://www.googleapis.com/auth/games");
    // The default options; not final, so a test may replace them.
    public static GoogleSignInOptions k = new GoogleSignInOptions(3, new ArrayList<>(Collections.singletonList(m)), null, false, false, false, null, null, null, null);

    public final int a;
    public final ArrayList<Scope> b;
    public final Account c;
    public final boolean d;
    public final boolean e;
    public final boolean f;
    public final String g;
    public final String h;
    public final ArrayList<Object> i;
    public final String j;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested, boolean e,
            boolean f, String serverClientId, String hostedDomain, HashMap<Integer, Object> extensions, String logSessionId) {
        this.a = version;
        this.b = scopes;
        this.c = account;
        this.d = idTokenRequested;
        this.e = e;
        this.f = f;
        this.g = serverClientId;
        this.h = hostedDomain;
        this.i = extensions == null ? new ArrayList<>() : new ArrayList<>(extensions.values());
        this.j = logSessionId;
    }

    // Maps the extension list by position.
    public static HashMap<Integer, Object> c(List<?> list) {
        HashMap<Integer, Object> map = new HashMap<>();
        if (list != null) for (int index = 0; index < list.size(); index++) map.put(index, list.get(index));
        return map;
    }
}
