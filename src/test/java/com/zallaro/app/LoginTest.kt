/*
 * Exercises LoginActivity against Backend accounts: sign-in, validation messages, registration,
 * the forgot-password link, the terms and privacy pages and the double back press. Each test
 * launches a fresh activity, types and clicks, then reads the alert texts through shown() or the
 * effects left in SharedPreferences and Backend. Local checks show their alert at once, while
 * server answers are awaited with waitForText.
 */
package com.zallaro.app

import android.view.View
import android.widget.EditText
import com.zallaro.app.sidebar.PrivacyActivity
import com.zallaro.app.sidebar.TermsActivity
import com.zallaro.stub.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun LoginActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun signInSavesMemberAndOpensHome() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.email_, "maya@zallaro.example")
        login.type(R.id.edt_pass, "maya1234")
        login.click(R.id.login_)
        waitForText(login, "Login successful")
        assertEquals("M1001", prefs().getString("user_id", null))
        assertEquals("Maya Member", prefs().getString("name", null))
        assertEquals("normal", prefs().getString("logintype", null))
        assertTrue(Backend.accounts.first { it.userId == "M1001" }.pushToken!!.isNotEmpty())
        // Home opens after a delay, so the clock is moved 2000 ms before its start is read.
        advance(2000)
        assertEquals(HomeActivity::class.java.name, nextStarted(login)!!.component!!.className)

        // With user_id now saved, a new login screen goes straight to Home and closes itself.
        val next = launch(LoginActivity::class.java)
        assertEquals(HomeActivity::class.java.name, nextStarted(next)!!.component!!.className)
        assertTrue(next.isFinishing)
    }

    @Test
    fun signInMistakes() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.email_, "maya@")
        login.click(R.id.login_)
        // No wait is needed: the email check runs before any request and shows its alert at once.
        assertTrue("Invalid Email" in shown(login))
        login.type(R.id.email_, "maya@zallaro.example")
        login.click(R.id.login_)
        assertTrue("Password Should'nt be empty" in shown(login))
        login.type(R.id.edt_pass, "wrong99")
        login.click(R.id.login_)
        waitForText(login, "Invalid email or password")
        assertEquals(null, prefs().getString("user_id", null))
    }

    /**
     * Opens the registration form and fills it with valid values, so each caller changes just the
     * field under test.
     */
    private fun fillRegistration(login: LoginActivity, email: String) {
        login.click(R.id.new_user)
        login.type(R.id.edt_name, "Nora New")
        login.type(R.id.edt_phone, "5550107777")
        login.type(R.id.edt_email, email)
        login.type(R.id.edt_pass_reg, "nora2024")
        login.type(R.id.edt_pass_conf, "nora2024")
    }

    @Test
    fun registerKeepsEmailForTheLoginScreen() {
        val login = launch(LoginActivity::class.java)
        fillRegistration(login, "nora@zallaro.example")
        login.click(R.id.submit_)
        waitForText(login, "Registered successfully, please sign in")
        // The email is kept in its own preferences file, MyPref_email, apart from the member's
        // MyPref, and the next login screen pre-fills its field from it.
        assertEquals("nora@zallaro.example", prefs("MyPref_email").getString("email_id", null))
        assertTrue(Backend.accounts.any { it.email == "nora@zallaro.example" && it.password == "nora2024" })

        advance(2000)
        val again = launch(LoginActivity::class.java)
        assertEquals("nora@zallaro.example", again.findViewById<EditText>(R.id.email_).text.toString())
    }

    @Test
    fun registrationMistakes() {
        val login = launch(LoginActivity::class.java)
        // An email that is already registered, so that once every local check passes, the server
        // refuses it.
        fillRegistration(login, "maya@zallaro.example")
        fun expect(alert: String, id: Int, text: String) {
            login.type(id, text)
            login.click(R.id.submit_)
            assertTrue(alert, alert in shown(login))
        }
        // Each step breaks only one field and then restores it, so each alert can only come from
        // that field's check.
        expect("Empty Name", R.id.edt_name, "")
        login.type(R.id.edt_name, "Nora New")
        // 555 has 3 digits, below the minimum of 10.
        expect("Phone No should be minimum 10", R.id.edt_phone, "555")
        login.type(R.id.edt_phone, "5550107777")
        expect("Invalid Email", R.id.edt_email, "nora@")
        login.type(R.id.edt_email, "maya@zallaro.example")
        // abc1 is 4 characters, under the minimum of 6.
        expect("Password must contain minimum 6 characters", R.id.edt_pass_reg, "abc1")

        // These two rules report through the field's error text, not an alert: abcdefg has no
        // digit, and ABCDEF1 has no lower-case letter.
        login.type(R.id.edt_pass_reg, "abcdefg")
        login.click(R.id.submit_)
        assertEquals("At least one number is required", login.findViewById<EditText>(R.id.edt_pass_reg).error.toString())
        login.type(R.id.edt_pass_reg, "ABCDEF1")
        login.click(R.id.submit_)
        assertEquals("At least one lower case letter is required", login.findViewById<EditText>(R.id.edt_pass_reg).error.toString())

        expect("Password do not match", R.id.edt_pass_reg, "other2024")
        login.type(R.id.edt_pass_reg, "nora2024")
        login.click(R.id.submit_)
        waitForText(login, "Email already registered")
    }

    @Test
    fun forgotLinkPostsTheEmail() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.forgot)
        // The link starts ForgotActivity, and launching it with that intent follows the same
        // navigation.
        val forgot = launch(ForgotActivity::class.java, nextStarted(login))
        // maya@zallaro fails Android's email pattern, which needs a dot-separated domain part
        // after the @.
        forgot.findViewById<EditText>(R.id.email_).setText("maya@zallaro")
        forgot.findViewById<View>(R.id.send).performClick()
        assertTrue("Invalid Email" in shown(forgot))
        forgot.findViewById<EditText>(R.id.email_).setText("maya@zallaro.example")
        forgot.findViewById<View>(R.id.send).performClick()
        waitForText(forgot, "A reset link has been sent to maya@zallaro.example")
    }

    @Test
    fun termsAndPrivacyPagesLoadAndGoBack() {
        val login = launch(LoginActivity::class.java)
        for ((link, page, url) in listOf(
                Triple(R.id.termscondition, TermsActivity::class.java, "http://web.example/v2/api/terms"),
                Triple(R.id.policy, PrivacyActivity::class.java, "http://web.example/v2/api/privacy"))) {
            login.click(link)
            val screen = launch(page, nextStarted(login))
            // The shadow WebView records the last URL loaded, so no network is needed.
            assertEquals(url, shadowOf(screen.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
            screen.findViewById<View>(R.id.back).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun backTwiceLeavesTheApp() {
        val login = launch(LoginActivity::class.java)
        login.onBackPressed()
        // The first back press only shows this hint and keeps the screen open; the text must match
        // exactly, double space included.
        assertTrue("Press Again to Exit from  App" in shown(login))
        assertFalse(login.isFinishing)
        login.onBackPressed()
        assertTrue(login.isFinishing)
    }
}
