/*
 * Wraps a nullable email and password as non-null strings, treating null as empty. It checks the
 * email format and requires a password of at least six characters.
 */
package com.zallaro.app.viewmodel

import android.util.Patterns

class User(private val mEmail: String?, private val mPassword: String?) {
    val email: String
        get() = mEmail ?: ""

    val password: String
        get() = mPassword ?: ""

    val isEmailValid: Boolean
        get() = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    val isPasswordLengthGreaterThan5: Boolean
        get() = password.length > 5

}
