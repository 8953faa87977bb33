/*
 * Drives the onboarding screens under Robolectric, starting every test signed out. Each test
 * launches the app, follows it to OnboardingActivity, and operates its views through the
 * OnboardingApp helpers: tap by id or text, type, shown to wait for a fragment, and see to wait
 * for a text. Results are checked on screen, through toasts captured by ShadowToast, and against
 * the server's stored user through rest. fillSignUpForm stops at the agreements screen and
 * signUpOnScreen continues past them, so tests can branch at the consent step. Accounts made
 * straight on the server with apiKey = null let the sign-in and reset tests skip the sign-up
 * screens.
 */
package com.mivirel.orbitsmarthome.onboarding

import android.widget.CheckBox
import android.widget.EditText
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.app
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.newEmail
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.rest
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.see
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.shown
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.str
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.tap
import com.mivirel.orbitsmarthome.onboarding.OnboardingApp.type
import com.mivirel.orbitsmarthome.onboarding.pairing.ForgotPasswordFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.NotificationSetupFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.eula.AgreementsFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import com.google.android.material.slider.Slider
import androidx.appcompat.widget.Toolbar
import java.io.File
import java.lang.ref.WeakReference

/** Create an account or sign in (with the EULA/GDPR consent), reset a forgotten password, push notifications. */
@RunWith(AppTestRunner::class)
class AccountTest {
    /**
     * Each test starts signed out, with the model reset by freshStart.
     */
    @Before
    fun signedOut() = CloudAccount.freshStart()

    /**
     * follow resolves the screen the launch leads to. The cast fails unless a signed-out launch
     * lands on onboarding.
     */
    private fun start(): OnboardingActivity = AppHost.follow(AppHost.launch()).get() as OnboardingActivity

    /** Fills the sign-up form and sends it: the agreements show; answers the e-mail address. */
    private fun fillSignUpForm(onboarding: OnboardingActivity): String {
        val email = newEmail()
        tap(onboarding, R.id.create_account_route_button)
        type(onboarding, R.id.first_name_text_field, "Ann")
        type(onboarding, R.id.last_name_text_field, "Lee")
        type(onboarding, R.id.email_text_field, email)
        type(onboarding, R.id.email_confirm_text_field, email)
        // The password "secret12" has eight characters including digits. It passes both password
        // rules exercised in refusesASignUpFormThatBreaksARule, where seven characters, or no
        // digit, is refused.
        type(onboarding, R.id.password_text_field, "secret12")
        type(onboarding, R.id.password_confirm_text_field, "secret12")
        tap(onboarding, str(R.string.button_create_account))
        // Reaching the agreements screen proves the form passed every local check.
        shown<AgreementsFragment>(onboarding)
        return email
    }

    /** Fills the sign-up form and accepts both agreements; answers the e-mail address. */
    private fun signUpOnScreen(onboarding: OnboardingActivity): String {
        val email = fillSignUpForm(onboarding)
        // Both boxes must be ticked before Continue. With only the EULA box ticked, the data box
        // shows an error instead.
        onboarding.findViewById<CheckBox>(R.id.EULA_check_box).isChecked = true
        onboarding.findViewById<CheckBox>(R.id.DATA_check_box).isChecked = true
        tap(onboarding, R.id.continue_button)
        // The accept step is a second tap, on the confirmation whose button reads eula_accept.
        tap(onboarding, str(R.string.eula_accept))
        return email
    }

    @Test
    fun createsAnAccountOnceTheAgreementsAreAccepted() {
        val onboarding = start()
        val email = signUpOnScreen(onboarding)
        shown<NotificationSetupFragment>(onboarding)

        // The user is read back from the server, not the app, so this checks what sign-up actually
        // stored, including both consent timestamps.
        val user = rest("GET", "users/${Model.getInstance().user!!.id}") as JSONObject
        assertEquals(email, user.getString("email"))
        assertEquals("Ann", user.getString("first_name"))
        assertFalse(user.optString("eula_accepted_at").isEmpty())
        assertFalse(user.optString("gdpr_accepted_at").isEmpty())
    }

    @Test
    fun logsInToAnExistingAccount() {
        val email = newEmail()
        // The account is created directly on the server without an API key, so only the app's
        // sign-in path is exercised.
        rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12").put("first_name", "Bo")), apiKey = null)
        val onboarding = start()
        tap(onboarding, R.id.login_route_button)
        type(onboarding, R.id.email_text_field, email)
        type(onboarding, R.id.password_text_field, "secret12")
        tap(onboarding, str(R.string.button_login))
        shown<NotificationSetupFragment>(onboarding)
        // isUserLoggedIn and the cached first name confirm that the model took the server's user
        // record.
        assertTrue(Model.getInstance().isUserLoggedIn(app))
        assertEquals("Bo", Model.getInstance().user!!.firstName)
    }

    @Test
    fun resetsAForgottenPasswordWithTheCodeFromTheEmail() {
        val email = newEmail()
        rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "oldpass1")), apiKey = null)
        val onboarding = start()
        tap(onboarding, R.id.login_route_button)
        tap(onboarding, R.id.authentication_forgot_password)
        shown<ForgotPasswordFragment>(onboarding)
        type(onboarding, R.id.forgot_email, email)
        tap(onboarding, R.id.forgot_email_button)
        // The reset request is sent in the background, so the test polls until the server holds a
        // token for this address.
        assertTrue(AppHost.runUntil { AppHost.server.passwordResetToken(email) != null })
        type(onboarding, R.id.forgot_code, AppHost.server.passwordResetToken(email))
        type(onboarding, R.id.forgot_new_password, "newpass22")
        type(onboarding, R.id.forgot_new_password_confirmation, "newpass22")
        tap(onboarding, R.id.forgot_code_button)
        // After a successful reset the app returns to the sign-in form, and the sign-in below uses
        // the new password to prove the change.
        see(onboarding, str(R.string.button_login))

        type(onboarding, R.id.email_text_field, email)
        type(onboarding, R.id.password_text_field, "newpass22")
        tap(onboarding, str(R.string.button_login))
        shown<NotificationSetupFragment>(onboarding)
    }

    @Test
    fun optsInToPushNotificationsAndGoesHome() {
        val onboarding = start()
        signUpOnScreen(onboarding)
        shown<NotificationSetupFragment>(onboarding)
        tap(onboarding, R.id.notification_yes_button)

        // Opting in starts HomeActivity, read from Robolectric's record of started activities.
        assertEquals(HomeActivity::class.java.name, shadowOf(onboarding).nextStartedActivity?.component?.className)
        val userId = Model.getInstance().user!!.id
        // The preference reaches the server after the screen changes, so the user record is polled
        // until push_notifications is true.
        assertTrue(AppHost.runUntil { (rest("GET", "users/$userId") as JSONObject).optJSONObject("preferences")?.optBoolean("push_notifications") == true })
    }

    /** Each rule of the sign-up form holds the form back with its own message: nothing reaches the agreements. */
    @Test
    fun refusesASignUpFormThatBreaksARule() {
        val onboarding = start()
        tap(onboarding, R.id.create_account_route_button)
        // attempt types all six fields on each call, so earlier attempts leave no stale values.
        // The toast is reset before the tap, so only this attempt's message is returned. "no
        // message" makes a silent pass show up in the assertion.
        fun attempt(name: String, email: String, confirmEmail: String, password: String, confirmPassword: String): String {
            type(onboarding, R.id.first_name_text_field, name)
            type(onboarding, R.id.last_name_text_field, "Lee")
            type(onboarding, R.id.email_text_field, email)
            type(onboarding, R.id.email_confirm_text_field, confirmEmail)
            type(onboarding, R.id.password_text_field, password)
            type(onboarding, R.id.password_confirm_text_field, confirmPassword)
            ShadowToast.reset()
            tap(onboarding, R.id.login_button)
            return ShadowToast.getTextOfLatestToast()?.toString() ?: "no message"
        }
        // Each case breaks one rule with all other fields valid. "ann@" has no domain, " " is a
        // blank name, the e-mails differ, "secret1" has seven characters, "secretss" has no digit,
        // and the passwords differ.
        assertEquals(str(R.string.email_invalid), attempt("Ann", "ann@", "ann@", "secret12", "secret12"))
        assertEquals(str(R.string.name_required), attempt(" ", "ann@example.com", "ann@example.com", "secret12", "secret12"))
        assertEquals(str(R.string.emails_do_not_match), attempt("Ann", "ann@example.com", "anne@example.com", "secret12", "secret12"))
        assertEquals(str(R.string.password_too_short), attempt("Ann", "ann@example.com", "ann@example.com", "secret1", "secret1"))
        assertEquals(str(R.string.password_no_number), attempt("Ann", "ann@example.com", "ann@example.com", "secretss", "secretss"))
        assertEquals(str(R.string.passwords_do_not_match), attempt("Ann", "ann@example.com", "ann@example.com", "secret12", "secret13"))
        // No refused attempt may have reached the agreements screen.
        assertTrue(onboarding.supportFragmentManager.fragments.none { it is AgreementsFragment })
    }

    /** A wrong password is refused by the server and the user stays on the sign-in screen, signed out. */
    @Test
    fun refusesAWrongPassword() {
        val email = newEmail()
        rest("POST", "users", JSONObject().put("user", JSONObject().put("email", email).put("password", "secret12")), apiKey = null)
        val onboarding = start()
        tap(onboarding, R.id.login_route_button)
        type(onboarding, R.id.email_text_field, email)
        type(onboarding, R.id.password_text_field, "secret13")
        tap(onboarding, str(R.string.button_login))
        // The refusal comes from the server, so the toast is polled for rather than read at once.
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast()?.toString() == str(R.string.unable_to_login) })
        assertFalse(Model.getInstance().isUserLoggedIn(app))
        see(onboarding, str(R.string.button_login))
    }

    /** The agreements hold back an account until both boxes are ticked; their text opens from "learn more"; declining
     *  them makes no account and leads back to the form. */
    @Test
    fun makesNoAccountWithoutTheAgreements() {
        val onboarding = start()
        fillSignUpForm(onboarding)
        // Only the EULA box is ticked, so Continue must mark the data box with eula_error and not
        // open the accept confirmation.
        onboarding.findViewById<CheckBox>(R.id.EULA_check_box).isChecked = true
        tap(onboarding, R.id.continue_button)
        assertEquals(str(R.string.eula_error), onboarding.findViewById<CheckBox>(R.id.DATA_check_box).error?.toString())
        assertFalse(str(R.string.eula_accept) in OnboardingApp.texts(onboarding))

        tap(onboarding, R.id.EULA_learn_more)
        shown<AgreementFragment>(onboarding)
        // Back from an agreement's text returns to the agreements screen, not to the form.
        onboarding.onBackPressed()
        shown<AgreementsFragment>(onboarding)

        tap(onboarding, R.id.decline_button)
        // Declining needs confirmation through eula_reject before the app returns to the
        // create-account form.
        tap(onboarding, str(R.string.eula_reject))
        see(onboarding, str(R.string.button_create_account))
        // Running the loop for a full second gives any late sign-up request time to finish before
        // the test checks that nobody is signed in.
        AppHost.runUntil(1000) { false }
        assertFalse(Model.getInstance().isUserLoggedIn(app))
        assertTrue(onboarding.supportFragmentManager.fragments.none { it is AgreementsFragment || it is NotificationSetupFragment })
    }

    /** The reset form keeps six characters of the code and checks the new password before anything is sent. */
    @Test
    fun checksTheResetFormBeforeSending() {
        val onboarding = start()
        tap(onboarding, R.id.login_route_button)
        tap(onboarding, R.id.authentication_forgot_password)
        // forgot_code_already opens code entry directly, without requesting a new e-mail.
        tap(onboarding, R.id.forgot_code_already)
        fun attempt(code: String, password: String, confirmation: String): String {
            type(onboarding, R.id.forgot_code, code)
            type(onboarding, R.id.forgot_new_password, password)
            type(onboarding, R.id.forgot_new_password_confirmation, confirmation)
            ShadowToast.reset()
            tap(onboarding, R.id.forgot_code_button)
            // Up to one second is allowed for a toast to appear before attempt reads it.
            AppHost.runUntil(1000) { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()?.toString() ?: "no message"
        }
        // An empty code is refused as too short. The next cases use "ABC123", a six-character
        // code, so that only the password rule under test fails. "pass22" is six characters, and
        // "newpasss" has no digit.
        assertEquals(str(R.string.forgot_code_short), attempt("", "newpass22", "newpass22"))
        assertEquals(str(R.string.password_too_short), attempt("ABC123", "pass22", "pass22"))
        assertEquals(str(R.string.password_no_number), attempt("ABC123", "newpasss", "newpasss"))
        assertEquals(str(R.string.passwords_do_not_match), attempt("ABC123", "newpass22", "newpass23"))
        // Ten characters typed into the code field are cut to the first six, "ABC123".
        type(onboarding, R.id.forgot_code, "ABC1234567")
        assertEquals("ABC123", onboarding.findViewById<EditText>(R.id.forgot_code).text.toString())
        // This attempt passes every local check and is answered with forgot_code_invalid.
        assertEquals(str(R.string.forgot_code_invalid), attempt("ABC123", "newpass22", "newpass22"))
    }

    /** Both agreements open from "learn more" as pages that draw (their text-size slider starts at the page's zoom,
     *  inside its range), titled with the agreement's name. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawsTheAgreementPages() {
        val onboarding = start()
        fillSignUpForm(onboarding)
        // Each "learn more" link is paired with the title string its page must show.
        for ((link, title) in listOf(R.id.EULA_learn_more to R.string.eula_accept_title_page, R.id.DATA_learn_more to R.string.data_accept_title)) {
            tap(onboarding, link)
            shown<AgreementFragment>(onboarding)
            // The image is named after the link's resource entry name, giving one file per
            // agreement under target/screens.
            AppHost.writePng(onboarding, File("target/screens/agreement-${onboarding.resources.getResourceEntryName(link)}.png"))
            val slider = onboarding.findViewById<Slider>(R.id.zoom_slider)
            // The slider starts at 100, which must lie inside its range.
            assertEquals(100f, slider.value)
            assertTrue(slider.value in slider.valueFrom..slider.valueTo)
            assertEquals(str(title), onboarding.findViewById<Toolbar>(R.id.agreement_toolbar).title)
            onboarding.onBackPressed()
            shown<AgreementsFragment>(onboarding)
        }
    }
}
