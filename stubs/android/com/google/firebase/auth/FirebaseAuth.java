/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry here serves; a
 * sign-in service is not rebuilt. It signs in from what the credential itself carries: a Google ID
 * token is a JWT whose claims give sub, name and email; a Facebook token must be the Facebook SDK's
 * current one, and its user is the profile that SDK holds. Anything else fails the task.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            final FirebaseUser user = "google.com".equals(credential.provider)
                    ? fromGoogleIdToken(credential.token) : fromFacebookToken(credential.token);
            currentUser = user;
            return Tasks.<AuthResult>forResult(new AuthResult() {
                @Override
                public FirebaseUser getUser() {
                    return user;
                }
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static FirebaseUser fromGoogleIdToken(String idToken) throws Exception {
        String[] parts = idToken.split("\\.");
        JSONObject claims = new JSONObject(new String(
                Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        return new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                claims.optString("email", null));
    }

    private static FirebaseUser fromFacebookToken(String token) throws Exception {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (current == null || !current.getToken().equals(token) || profile == null
                || !profile.getId().equals(current.getUserId())) {
            throw new Exception("The Facebook token has no signed-in profile");
        }
        return new FirebaseUser(profile.getId(), profile.getName(), null);
    }
}
