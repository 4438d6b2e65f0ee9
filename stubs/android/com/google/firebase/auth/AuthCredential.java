/* Stand-in for Firebase Auth (not served here): the identity-provider token a sign-in is made with. */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
