/*
 * Drives the phone-number sign-in flow end to end under Robolectric. Each test starts at
 * SplashActivity, follows its intent into AuthenticationActivity, types a number, confirms the
 * dialog and then enters the code that FirebaseTestHelper.sentCode reports. idle() runs after
 * every step that starts asynchronous work, so Firebase callbacks and posted UI updates have
 * finished before the assertions. The tests cover a successful sign-in and the relaunch route to
 * MainActivity, a wrong code, cancelling after the code was sent, switching numbers, and input the
 * activity rejects.
 */
package com.devlomi.fireapp.activities.authentication;

import static com.devlomi.fireapp.testing.FirebaseTestHelper.idle;
import static com.devlomi.fireapp.testing.FirebaseTestHelper.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.devlomi.fireapp.activities.MainActivity;
import com.devlomi.fireapp.activities.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.itbooh.minichat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    private AuthenticationActivity activity;

    /**
     * Launching through SplashActivity first asserts the signed-out route, so the activity under
     * test receives the same intent a real start would give it.
     */
    @Before
    public void startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        idle();
    }

    private void submitNumber(String number) {
        submitNumber("US", number);
    }

    /**
     * Sets the country and number, taps verify and checks that the confirmation dialog shows the
     * country code with plus joined to the raw digits: "US" and "2015550123" give "+12015550123".
     * The positive button then submits. Every caller expects this dialog, even for input the
     * activity rejects afterwards.
     */
    private void submitNumber(String country, String number) {
        CountryCodePicker picker = activity.findViewById(R.id.cp);
        picker.setCountryForNameCode(country);
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        activity.findViewById(R.id.btn_verify).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.enter_phone_confirmation_message,
                        picker.getSelectedCountryCodeWithPlus() + number),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void typeCode(String code) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_verify_code).performClick();
        idle();
    }

    @Test
    public void sentCodeSignsInAndNextStartGoesToMain() {
        submitNumber("2015550123");
        assertEquals("+12015550123", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        typeCode(sentCode());

        // After a correct code the signed-in user carries the full number with its country code.
        assertEquals("+12015550123", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // Rebuilding the activity from the intent it started shows that a signed-in launch
        // forwards to SplashActivity, which in turn opens MainActivity.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        AuthenticationActivity signedIn = Robolectric.buildActivity(AuthenticationActivity.class, relaunch).setup().get();
        Intent toSplash = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsInvalidCodeDialog() {
        submitNumber("2015550123");
        String code = sentCode();
        // Changes only the first digit so the code keeps its length: the digit is incremented and
        // 9 wraps to 0, so "123456" becomes "223456" and "987654" becomes "087654".
        typeCode(code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.invalid_verification_code),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cancelledVerificationStopsALaterCode() {
        submitNumber("2015550123");
        String code = sentCode();
        activity.findViewById(R.id.btn_change_number).performClick();
        idle();

        // The old code is passed straight to onCodeEntered because the code input is gone after
        // changing number; the test expects no sign-in and the number input shown again.
        activity.onCodeEntered(code);
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotNull(activity.findViewById(R.id.et_number));
    }

    @Test
    public void changeNumberThenSecondNumberSignsIn() {
        submitNumber("3125550176");
        activity.findViewById(R.id.btn_change_number).performClick();
        idle();

        submitNumber("6465550143");
        typeCode(sentCode());

        assertEquals("+16465550143", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    @Test
    public void invalidNumberShowsDialogAndEnablesInputAgain() {
        // Each submission replaces the latest dialog, so the message checked comes from the GB
        // number. An empty FirebaseAuth log tag, a hidden progress bar and enabled inputs are all
        // expected after both rejections.
        submitNumber("12345");
        submitNumber("GB", "791112345");

        assertEquals("The phone number is not valid.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertTrue(activity.findViewById(R.id.et_number).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_verify).isEnabled());

        submitNumber("1"); // does not parse
        // A number that does not parse gets a toast instead of a dialog, and the verify button
        // stays usable for the next try.
        assertEquals(activity.getString(R.string.enter_correct_number), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_verify).isEnabled());

        // A valid GB number still reaches the code screen after the earlier failures, shown as
        // "+44" followed by the digits.
        submitNumber("GB", "7400123456");
        assertEquals("+447400123456", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void badInputStartsNoVerification() {
        submitNumber("55a1234");
        assertEquals(activity.getString(R.string.enter_correct_number), ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes the activity report no connection. The saved
        // NetworkInfo is restored afterwards, so the last submission runs with a network again.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submitNumber("2015550123");
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // "123" must be rejected without any FirebaseAuth log and without reaching the code
        // screen, whose tv_phone view is absent.
        submitNumber("123");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
        assertNull(activity.findViewById(R.id.tv_phone));
    }
}
