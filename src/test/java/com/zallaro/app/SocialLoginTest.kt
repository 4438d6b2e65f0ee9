package com.zallaro.app

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.widget.EditText
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.Profile
import com.facebook.login.FacebookResults
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.zallaro.stub.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Date

class SocialLoginTest : AppTest() {

    private fun googleResult(sub: String, name: String, email: String): Intent {
        val claims = """{"sub":"$sub","name":"$name","email":"$email"}"""
        val jwt = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".c2ln"
        // The account is built from JSON through zaa; tokenId carries the JWT, and sub is used
        // again as id and as the identifier.
        val account = GoogleSignInAccount.zaa("""{"id":"$sub","tokenId":"$jwt","email":"$email","displayName":"$name",
            "givenName":"","familyName":"","photoUrl":"","expirationTime":9999999999,"obfuscatedIdentifier":"$sub","grantedScopes":[]}""")
        return Intent().putExtra("googleSignInAccount", account)
    }

    private fun signInWithGoogle(login: LoginActivity, result: Intent?) {
        login.findViewById<android.view.View>(R.id.google_img).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        // A null result stands for a cancelled sign-in, sent back as RESULT_CANCELED with no data.
        shadowOf(login).receiveResult(started.intent, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        nextStarted(login)
    }

    @Test
    fun googleSignInAsksPhoneThenOpensHome() {
        val login = launch(LoginActivity::class.java)
        signInWithGoogle(login, googleResult("g-501", "Gina Google", "gina@mail.example"))
        waitFor("social sign-in") { prefs().getString("user_id", null) != null }
        // socialLogin keys the account as loginType + ":" + uniqueId, so the Google subject
        // "g-501" gives "google:g-501".
        val account = Backend.accounts.first { it.socialId == "google:g-501" }
        assertEquals("Gina Google" to "gina@mail.example", account.name to account.email)
        assertEquals("social", prefs().getString("logintype", null))

        // No phone number yet: the popup asks for it.
        val phone = login.custompopup_view1.findViewById<EditText>(R.id.phone_popup)
        assertTrue(login.phone_popupwindow.isShowing)
        login.custompopup_view1.findViewById<android.view.View>(R.id.submit_popup).performClick()
        // An empty phone field is refused on the screen before any update is sent.
        assertTrue("Phone No Should'nt be empty" in shown(login))
        phone.setText("5550108888")
        login.custompopup_view1.findViewById<android.view.View>(R.id.submit_popup).performClick()
        waitForText(login, "Phone number updated")
        // updatePhone sets the phone number on the same Account object, so this reference sees the
        // change.
        assertEquals("5550108888", account.phoneNo)
        advance(2000)
        assertEquals(HomeActivity::class.java.name, nextStarted(login)!!.component!!.className)

        // The account now has its phone: the next sign-in goes straight home.
        prefs().edit().clear().commit()
        val again = launch(LoginActivity::class.java)
        signInWithGoogle(again, googleResult("g-501", "Gina Google", "gina@mail.example"))
        // socialLogin finds the existing account by its socialId, so the same userId comes back
        // and no account is added.
        waitFor("second sign-in") { prefs().getString("user_id", null) == account.userId }
        advance(2000)
        assertEquals(HomeActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun cancelledGoogleSignInToasts() {
        val login = launch(LoginActivity::class.java)
        signInWithGoogle(login, null)
        // With RESULT_CANCELED the app shows its failure toast.
        assertEquals("signInWithCredential:failed!", ShadowToast.getTextOfLatestToast())
    }

    private fun signInWithFacebook(login: LoginActivity, token: AccessToken) {
        login.findViewById<android.view.View>(R.id.fb_img).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, FacebookResults.loginResult(token))
        nextStarted(login)
    }

    /**
     * The user id doubles as the token's user, and the far-off dates keep the token unexpired.
     */
    private fun token(userId: String) = AccessToken("fb-token-$userId", context.getString(R.string.facebook_app_id), userId,
            listOf("email", "public_profile"), emptyList(), AccessTokenSource.WEB_VIEW, Date(Long.MAX_VALUE / 2), Date(), Date(Long.MAX_VALUE / 2))

    @Test
    fun facebookSignInPostsSocialLogin() {
        // fromFacebookToken accepts the token only if it is the SDK's current one and the current
        // profile's id equals its user id, here "fb-77".
        Profile.setCurrentProfile(Profile("fb-77", "Fadi", null, "Book", "Fadi Book", null))
        val login = launch(LoginActivity::class.java)
        signInWithFacebook(login, token("fb-77"))
        waitFor("social sign-in") { prefs().getString("user_id", null) != null }
        val account = Backend.accounts.first { it.socialId == "facebook:fb-77" }
        assertEquals(account.userId, prefs().getString("user_id", null))
        assertEquals("Fadi Book", account.name)
        assertTrue(login.phone_popupwindow.isShowing)
    }

    @Test
    fun facebookTokenWithoutProfileFails() {
        // With no current profile, fromFacebookToken throws, the sign-in task fails and no user_id
        // is stored.
        Profile.setCurrentProfile(null)
        val login = launch(LoginActivity::class.java)
        signInWithFacebook(login, token("fb-78"))
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Authentication failed." }
        assertNull(prefs().getString("user_id", null))
    }
}
