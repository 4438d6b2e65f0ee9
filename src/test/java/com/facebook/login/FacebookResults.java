package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.HashSet;
import java.util.UUID;

/** The data that a finished Facebook login hands back to the activity that started it. */
public class FacebookResults {
    public static Intent loginResult(AccessToken token) {
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(token.getPermissions()), DefaultAudience.FRIENDS, "rerequest",
                token.getApplicationId(), UUID.randomUUID().toString());
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
