/*
 * Drives the referral screens under Robolectric against the in-process Backend. Each screen is
 * launched with the intent the one before it started, and the choices pass between screens through
 * the "ContactManagementActivity" preferences: the contact's "name" and the "ServiceCode" set.
 * Backend.referrals records each submission for the asserts. The contact screen's timed RxJava
 * work runs on a TestScheduler that the first test installs and advances by hand. The other tests
 * seed those preferences, switch the backend off or sign in as an unknown member, and check the
 * error messages.
 */
package com.zallaro.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zallaro.stub.Backend
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.concurrent.TimeUnit

class ReferralTest : AppTest() {

    /**
     * Clears the computation-scheduler handler set in pickContactAndServicesThenSubmit, so later
     * tests do not run on a TestScheduler that nothing advances.
     */
    @After
    fun realSearchClock() = RxJavaPlugins.reset()

    /**
     * Reads every row's check_box as a TextView (CheckBox is one), so each row gives its label, in
     * adapter order.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.check_box).text.toString() }

    @Test
    fun pickContactAndServicesThenSubmit() {
        signIn()
        val searchClock = TestScheduler()
        // Set before launch so the screen's computation-scheduler work is timed by searchClock,
        // which moves only when advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler { searchClock }
        val contacts = launch(ReferalManagement::class.java)
        val contactList = contacts.findViewById<RecyclerView>(R.id.recycler_manage)
        waitFor("contacts") { contactList.adapter?.itemCount == 3 }
        // A second on the fake clock fires the timed search work queued at start; the count of 3
        // checked next shows it leaves the empty search unfiltered.
        searchClock.advanceTimeBy(1, TimeUnit.SECONDS)
        advance(300)
        assertEquals(3, contactList.adapter!!.itemCount)
        // Clicking row 1 and then row 0 leaves only row 0 checked, [true, false, false]: a new
        // pick clears the earlier one.
        contactList.row(1).performClick()
        contactList.row(0).performClick()
        assertEquals(listOf(true, false, false), (0..2).map { contactList.row(it).findViewById<CheckBox>(R.id.check_box).isChecked })
        // Lower-case input still matches the contact named "Sara Nasser" once the clock passes a
        // second, so the filter ignores case.
        contacts.findViewById<EditText>(R.id.search_edt).setText("sara nasser")
        searchClock.advanceTimeBy(1, TimeUnit.SECONDS)
        waitFor("search") { contactList.adapter?.itemCount == 1 }
        contactList.row(0).performClick()
        // The screens that follow read the chosen contact back from these preferences; the submit
        // screen shows it in contact_name.
        assertEquals("Sara Nasser", prefs("ContactManagementActivity").getString("name", null))
        contacts.findViewById<View>(R.id.next_).performClick()

        val services = launch(ReferalManagemnetServices::class.java, nextStarted(contacts))
        val serviceList = services.findViewById<RecyclerView>(R.id.recycler_services)
        waitFor("services") { serviceList.adapter?.itemCount == 7 }
        // Submitting with nothing ticked gives the message and saves no codes.
        services.findViewById<View>(R.id.submit_).performClick()
        assertTrue("Please select a service" in shown(services))
        // "car" keeps "Home Care" because "Care" contains it, so matching is a case-blind
        // substring test: 3 of the 7 services remain.
        services.findViewById<EditText>(R.id.search_edt).setText("car")
        waitFor("filter") { serviceList.adapter?.itemCount == 3 }
        assertEquals(listOf("Home Care", "Car Insurance", "Car Care"), serviceList.texts())
        serviceList.row(1).findViewById<View>(R.id.check_box).performClick()
        services.findViewById<View>(R.id.submit_).performClick()
        // Only the one ticked service is saved, by its code.
        assertEquals(setOf("CI02"), prefs("ContactManagementActivity").getStringSet("ServiceCode", null))

        val submit = launch(ReferalManagemnetSubmit::class.java, nextStarted(services))
        assertEquals("Sara Nasser", submit.findViewById<EditText>(R.id.contact_name).text.toString())
        submit.findViewById<EditText>(R.id.note).setText("Call after 5")
        // The view with id reset sends the referral; Backend.referContact answers "Referral
        // submitted", which the screen shows.
        submit.findViewById<View>(R.id.reset).performClick()
        waitForText(submit, "Referral submitted")
        // referContact appends, so the newest referral is the last.
        val referral = Backend.referrals.last()
        // The phone number and organisation were never typed; they come with the contact picked
        // from the list, and "services" holds the ticked codes.
        assertEquals(listOf("M1001", "Sara Nasser", "5550100003", "Nasser Clinic", "CI02", "Call after 5"),
                listOf(referral.userId, referral.fields["name"], referral.fields["phoneNo"], referral.fields["organisation"],
                        referral.fields["services"], referral.fields["notes"]))
        advance(2000)
        assertEquals(HomeActivity::class.java.name, nextStarted(submit)!!.component!!.className)

        // The member's seeded referrals give 5 rows (see statusRowsOpenDetailsButDeniedAlerts);
        // the new one makes 6, last in Backend.referrals and "Under Review" as referContact stores
        // it, so it is row 5.
        val status = launch(ReferalStatusActivity::class.java)
        val rows = status.findViewById<RecyclerView>(R.id.recycler_status)
        waitFor("status rows") { rows.adapter?.itemCount == 6 }
        assertEquals("Under Review", rows.row(5).findViewById<TextView>(R.id.status_).text.toString())
    }

    @Test
    fun switchingLanguageShowsThatLanguageOnlyWithItsPicks() {
        signIn()
        val services: ReferalManagemnetServices
        // The backend answers neither request until both are out, so the English answer comes
        // after the switch.
        synchronized(Backend) {
            services = launch(ReferalManagemnetServices::class.java)
            services.findViewById<View>(R.id.linr_arabic).performClick()
        }
        val list = services.findViewById<RecyclerView>(R.id.recycler_services)
        waitFor("Arabic services") { list.adapter?.itemCount == 7 && list.texts()[0] == "رعاية منزلية" }
        // Time for the other answer to arrive too.
        Thread.sleep(500)
        // Runs what the late English answer posted to the main looper.
        advance(0)
        // The list is still Arabic after the English answer arrived, so an answer for a language
        // no longer chosen is not shown.
        assertEquals(listOf("رعاية منزلية", "تأمين السيارات", "تأمين صحي", "سفر", "تعليم", "استشارة قانونية", "العناية بالسيارات"), list.texts())
        // Row 0 (Home Care) is ticked in Arabic, then Car Insurance in English; only CI02 is
        // saved, so switching language drops the earlier picks.
        list.row(0).findViewById<View>(R.id.check_box).performClick()
        services.findViewById<View>(R.id.linr_english).performClick()
        waitFor("English services") { list.adapter?.itemCount == 7 && list.texts()[0] == "Home Care" }
        list.row(1).findViewById<View>(R.id.check_box).performClick()
        services.findViewById<View>(R.id.submit_).performClick()
        assertEquals(setOf("CI02"), prefs("ContactManagementActivity").getStringSet("ServiceCode", null))
    }

    /**
     * Writes what the submit screen reads, so it can be launched without the two screens before
     * it; commit() writes at once, before the launch reads it. An empty path means no address
     * image.
     */
    private fun chooseForSubmit(path: String, vararg codes: String) {
        prefs("ContactManagementActivity").edit().putString("name", "Ann Lee").putString("phone", "5550100001")
                .putString("address", "12 Palm Street").putString("phoneHome", "5550200001").putString("organisation", "Lee Trading")
                .putString("selectedFilePath", path).putStringSet("service_list", codes.toSet()).putStringSet("ServiceCode", codes.toSet()).commit()
    }

    @Test
    fun submitWithAddressImage() {
        signIn()
        val image = File.createTempFile("address", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        chooseForSubmit(image.path, "TR04")
        val submit = launch(ReferalManagemnetSubmit::class.java)
        submit.findViewById<View>(R.id.reset).performClick()
        waitForText(submit, "Referral submitted")
        // readForm keeps a multipart part that has a filename as raw bytes, and referContact
        // stores the "addressimage" part, so the file's 4 bytes arrive unchanged.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), Backend.referrals.last().image)
    }

    @Test
    fun submitMistakes() {
        signIn()
        chooseForSubmit("", "TR04")
        // While set, Backend closes each connection with no answer; it is cleared before the next
        // step so that only the first submit is offline.
        Backend.unavailable = true
        val offline = launch(ReferalManagemnetSubmit::class.java)
        offline.findViewById<View>(R.id.reset).performClick()
        waitForText(offline, "Failed")
        Backend.unavailable = false

        // No account has this id, so referContact refuses with "User not logged in" and status
        // "false" on HTTP 200; the screen shows "Failed" for this too.
        signIn("M9999")
        chooseForSubmit("", "TR04")
        val submit = launch(ReferalManagemnetSubmit::class.java)
        submit.findViewById<View>(R.id.reset).performClick()
        waitForText(submit, "Failed")

        val list = submit.findViewById<RecyclerView>(R.id.recycler_manage)
        // Removes the only chosen service, TR04, so the next submit stops at the service check.
        list.row(0).findViewById<View>(R.id.linr_close).performClick()
        submit.findViewById<View>(R.id.reset).performClick()
        assertTrue("Please select a service" in shown(submit))
    }

    @Test
    fun statusRowsOpenDetailsButDeniedAlerts() {
        signIn()
        val status = launch(ReferalStatusActivity::class.java)
        val rows = status.findViewById<RecyclerView>(R.id.recycler_status)
        // The seeded member's referrals come from the backend's data file: 5 rows.
        waitFor("status rows") { rows.adapter?.itemCount == 5 }
        rows.row(0).findViewById<View>(R.id.linearlayout).performClick()
        val details = launch(ReferalStatusDetails::class.java, nextStarted(status))
        assertEquals("Ann Lee", details.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.aprvd_img).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.pendin_img).visibility)

        // Row 4 gives a message instead of details: nothing is started.
        rows.row(4).findViewById<View>(R.id.linearlayout).performClick()
        assertTrue("Referred contact is not applicable" in shown(status))
        assertEquals(null, nextStarted(status))
    }
}
