/*
 * Runs each signed-in member screen against Backend data: news, points, notifications, empty
 * lists, about and contact, profile edits, password change, and the send-back to login when the
 * member is unknown or the backend is down. Most tests sign in as M1001, launch a screen, and run
 * the main looper until the network answer has filled its views, then read texts or visibilities.
 * Some tests add records to Backend's shared lists before launching.
 */
package com.zallaro.app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zallaro.app.sidebar.AboutActivity
import com.zallaro.app.sidebar.ChanagePasswordActivity
import com.zallaro.app.sidebar.ContactActivity
import com.zallaro.app.sidebar.Myprofile
import com.zallaro.app.sidebar.NotificationActivity
import com.zallaro.stub.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MemberScreensTest : AppTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newsListOpensDetails() {
        signIn()
        val news = launch(NewsActivity::class.java)
        val list = news.findViewById<RecyclerView>(R.id.recycler)
        waitFor("news") { list.adapter?.itemCount == 2 }
        val row = list.row(0)
        val preview = row.findViewById<TextView>(R.id.content).text
        // The preview is cut to 150 characters and given three dots: 150 + 3 = 153.
        assertEquals(153, preview.length)
        assertTrue(preview.endsWith("..."))
        row.findViewById<View>(R.id.linr_news).performClick()
        val details = launch(NewsDetails::class.java, nextStarted(news))
        assertEquals("New services added", details.text(R.id.titl))
        // The news date is split over two views: day 20 in one, month and year in the other.
        assertEquals("20", details.text(R.id.date))
        assertEquals("Nov 2026", details.text(R.id.date1))
    }

    @Test
    fun pointHistoryShowsTotalAndTogglesDetails() {
        signIn()
        val points = launch(PointHistory::class.java)
        waitFor("points") { points.text(R.id.totalpoint) == "80" }
        val row = points.findViewById<RecyclerView>(R.id.recycler).row(0)
        // A row's services are shown joined by a comma and space.
        assertEquals("Home Care, Car Insurance", row.findViewById<TextView>(R.id.status_).text.toString())
        row.findViewById<View>(R.id.linearlayout).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.linr_checked).visibility)
        row.findViewById<View>(R.id.linearlayout).performClick()
        assertEquals(View.GONE, row.findViewById<View>(R.id.linr_checked).visibility)
    }

    @Test
    fun pointDetailsStayWithTheirRowWhenRowsAreRecycled() {
        // Twelve more approved referrals for M1001, making 13 rows with the one already there.
        repeat(12) {
            Backend.referrals.add(Backend.Referral("R90$it", "M1001", mapOf("services" to "TR04", "name" to "Guest $it",
                    "organisation" to "Guest Co"), null, "Approved", "2026-10-01", "2026-10-02"))
        }
        signIn()
        val points = launch(PointHistory::class.java)
        val list = points.findViewById<RecyclerView>(R.id.recycler)
        waitFor("points") { list.adapter?.itemCount == 13 }
        // A screen shorter than one row, so scrolling the list reuses the rows' views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 150)
        // Only valid for positions currently laid out, since other positions have no holder.
        fun expanded(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.linr_checked).visibility == View.VISIBLE
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.linearlayout).performClick()
        assertTrue(expanded(0))
        // Scrolling to the far end rebinds the reused views to later rows, and none of them may
        // show the detail that was opened on row 0.
        list.scrollBy(0, 100000)
        val shown = (0 until list.childCount).map { list.getChildAdapterPosition(list.getChildAt(it)) }
        assertEquals(listOf<Int>(), shown.filter { expanded(it) })
        list.scrollBy(0, -100000)
        // Back at the top, row 0 must still be open, so the open state belongs to the position and
        // not to the view.
        assertTrue(expanded(0))
    }

    @Test
    fun notificationsShowReadWithGreyBell() {
        signIn()
        val screen = launch(NotificationActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_notification)
        waitFor("notifications") { list.adapter?.itemCount == 2 }
        // The bell shown depends on each notification's status: the first row shows the green one,
        // the second the blue.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.greenbell).visibility)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.bluebell).visibility)
    }

    @Test
    fun emptyListsShowTheirStatusText() {
        // A second account, M2002, for which both lists come back empty.
        Backend.accounts.add(Backend.Account("M2002", "Eli Empty", "eli@zallaro.example", "5550101111", "eli12345"))
        // null removes user_id, since SharedPreferences treats a null string as a removal, so the
        // same screens are also tried with no member.
        for (userId in listOf("M2002", null)) {
            prefs().edit().putString("user_id", userId).commit()
            for (screen in listOf(NotificationActivity::class.java, ReferalStatusActivity::class.java)) {
                val activity = launch(screen)
                waitFor("status text on ${screen.simpleName}") { activity.findViewById<View>(R.id.status).visibility == View.VISIBLE }
            }
        }
        // The loop leaves user_id removed, and the contacts screen must then not leave its loader
        // showing.
        val contacts = launch(ReferalManagement::class.java)
        assertEquals(View.GONE, contacts.findViewById<View>(R.id.progress_loader).visibility)
    }

    @Test
    fun aboutAndContactShowTheirText() {
        signIn()
        val about = launch(AboutActivity::class.java)
        waitFor("about") { about.text(R.id.about_company).startsWith("Zallaro rewards") }
        val contact = launch(ContactActivity::class.java)
        // Waiting on the email, then reading the address and phone filled by the same answer.
        waitFor("contact") { contact.text(R.id.email) == "support@zallaro.example" }
        assertEquals("Zallaro HQ, 1 Market Square", contact.text(R.id.address))
        assertEquals("+1 555 0100", contact.text(R.id.phone))
    }

    @Test
    fun profileUpdateSavesNameAndGoesHome() {
        signIn()
        val profile = launch(Myprofile::class.java)
        waitFor("profile") { profile.text(R.id.email) == "maya@zallaro.example" }
        assertEquals("Maya Member", profile.text(R.id.name))
        val name = profile.findViewById<EditText>(R.id.name)
        val phone = profile.findViewById<EditText>(R.id.phone)
        name.setText("")
        // An empty name is caught locally, so its alert shows with no waiting.
        profile.findViewById<View>(R.id.update).performClick()
        assertTrue("Name is empty" in shown(profile))
        name.setText("Maya Renamed")
        phone.setText("")
        profile.findViewById<View>(R.id.update).performClick()
        assertTrue("Phone Number is empty" in shown(profile))
        phone.setText("5550102222")
        profile.findViewById<View>(R.id.update).performClick()
        waitForText(profile, "Profile updated")
        // The new name is kept locally in MyPref, and the new phone on the backend account.
        assertEquals("Maya Renamed", prefs().getString("name", null))
        assertEquals("5550102222", Backend.accounts.first { it.userId == "M1001" }.phoneNo)
        // Home opens after a delay, so the clock is moved 1000 ms.
        advance(1000)
        assertEquals(HomeActivity::class.java.name, nextStarted(profile)!!.component!!.className)
    }

    @Test
    fun changePasswordThenSignInWithIt() {
        signIn()
        val screen = launch(ChanagePasswordActivity::class.java)
        fun submit(current: String, new: String, confirm: String) {
            screen.findViewById<EditText>(R.id.current_pwd).setText(current)
            screen.findViewById<EditText>(R.id.new_pwd).setText(new)
            screen.findViewById<EditText>(R.id.confirm_pwd).setText(confirm)
            screen.findViewById<View>(R.id.update_btn).performClick()
        }
        submit("maya1234", "abc1", "abc1")
        // The length rule reports through the field's error: abc1 has 4 characters, below 6.
        assertEquals("Length should be at least 6 characters", screen.findViewById<EditText>(R.id.new_pwd).error.toString())
        submit("maya1234", "newpass1", "newpass2")
        assertTrue("Password do not match" in shown(screen))
        // A valid new password with a wrong current one is rejected by the server, hence the wait.
        submit("wrong123", "newpass1", "newpass1")
        waitForText(screen, "Current password is not correct")
        submit("maya1234", "newpass1", "newpass1")
        waitForText(screen, "Password changed, please sign in again")
        advance(1000)
        assertEquals(LoginActivity::class.java.name, nextStarted(screen)!!.component!!.className)

        // Clearing MyPref removes the saved member; without that, the login screen would go
        // straight to Home.
        prefs().edit().clear().commit()
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.email_).setText("maya@zallaro.example")
        login.findViewById<EditText>(R.id.edt_pass).setText("newpass1")
        login.findViewById<View>(R.id.login_).performClick()
        waitFor("signed in") { prefs().getString("user_id", null) == "M1001" }
    }

    @Test
    fun unknownOrUnreachableMemberIsSentBackToLogin() {
        // Given a member id the backend does not know, each screen shows the alert, clears the
        // saved id after a delay and opens login.
        fun sentBackToLogin(screen: Class<out Activity>) {
            val activity = launch(screen)
            waitForText(activity, "User not logged in")
            advance(1500)
            assertEquals(screen.simpleName, null, prefs().getString("user_id", null))
            assertEquals(LoginActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        }
        for (screen in listOf(NewsActivity::class.java, PointHistory::class.java, AboutActivity::class.java,
                ContactActivity::class.java, Myprofile::class.java, ReferalManagemnetServices::class.java,
                ReferalManagement::class.java, NotificationActivity::class.java)) {
            // The id is saved again each time because the previous screen cleared it.
            signIn("M9999")
            sentBackToLogin(screen)
        }
        // With the backend down, the referral status screen sends back even the known member
        // M1001.
        Backend.unavailable = true
        signIn()
        sentBackToLogin(ReferalStatusActivity::class.java)
    }
}
