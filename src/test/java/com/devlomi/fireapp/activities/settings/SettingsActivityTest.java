/*
 * Exercises SettingsActivity as opened from MainActivity's settings menu with a signed-in user. It
 * covers navigation between the settings screens hosted in a NavHostFragment, the subscription
 * cancel views driven by purchase events, and preference screens that write to PhoneUtils, the
 * Realm user record and the user's database node. Helpers find the visible fragment, open an entry
 * and fetch a preference by key, and they repeat a preference dialog's confirm step. This way the
 * tests change values through the preferences rather than by writing storage directly.
 */
package com.devlomi.fireapp.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.devlomi.fireapp.activities.MainActivity;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.testing.FirebaseTestHelper;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.PhoneUtils;
import com.devlomi.fireapp.utils.RealmHelper;
import com.itbooh.minichat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.billing.PurchaseInfo;
import app.billing.SkuInfo;
import app.billing.p_2;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private String uid;
    private SettingsActivity settings;

    @Before
    public void openFromMainMenu() {
        // signIn returns the uid that later tests use to seed and read both the Realm user and the
        // users node.
        uid = FirebaseTestHelper.signIn("+12015550010");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        FirebaseTestHelper.idle();
    }

    /**
     * The visible screen is the nav host's primary navigation fragment, which the tests compare by
     * class to see where navigation went.
     */
    private Fragment current() {
        NavHostFragment host = (NavHostFragment) settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String title() {
        return settings.getSupportActionBar().getTitle().toString();
    }

    /**
     * Clicks a settings entry, waits for navigation and looks up key on the screen just opened.
     * The cast fails if the entry leads to a screen that is not a PreferenceFragmentCompat, and
     * the result is null when the key is absent.
     */
    private <T extends Preference> T open(int entry, String key) {
        settings.findViewById(entry).performClick();
        FirebaseTestHelper.idle();
        return ((PreferenceFragmentCompat) current()).findPreference(key);
    }

    // what the preference's dialog does with the user's choice
    private static void choose(Preference preference, String value) {
        // The change listener runs first and can veto; only when it returns true is the value
        // stored. Any preference that is not a ListPreference is cast to EditTextPreference.
        if (!preference.callChangeListener(value)) return;
        if (preference instanceof ListPreference) ((ListPreference) preference).setValue(value);
        else ((EditTextPreference) preference).setText(value);
    }

    @Test
    public void eachEntryOpensItsScreenUnderItsLabelAndUpReturns() {
        assertEquals("Settings", title());
        // The three arrays are parallel, so index i pairs an entry view with the title and
        // fragment class it should produce.
        int[] entries = {R.id.tv_profile, R.id.tv_chat, R.id.tv_security, R.id.tv_notifications, R.id.tv_privacy_policy, R.id.tv_about};
        String[] labels = {"Profile", "Chat", "Security", "Notifications", "Privacy policy", "About"};
        Class<?>[] screens = {ProfilePreferenceFragment.class, ChatSettingsPreferenceFragment.class, SecurityPreferencesFragment.class,
                NotificationPreferenceFragment.class, PrivacyPolicyFragment.class, AboutFragment.class};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            FirebaseTestHelper.idle();
            assertEquals(screens[i], current().getClass());
            assertEquals(labels[i], title());
            // Once the policy screen is shown, R.id.tv_privacy_policy resolves to its text, which
            // must start with the heading and contain the quoted phrase.
            if (entries[i] == R.id.tv_privacy_policy) {
                String policy = ((TextView) settings.findViewById(R.id.tv_privacy_policy)).getText().toString();
                assertTrue(policy, policy.startsWith("Privacy policy") && policy.contains("Nothing is sold"));
            }
            // Up must return to SettingsFragment and restore the "Settings" title before the next
            // entry is tried.
            assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
            FirebaseTestHelper.idle();
            assertEquals(SettingsFragment.class, current().getClass());
            assertEquals("Settings", title());
        }
    }

    /**
     * Builds a PurchaseInfo in which only the SKU string varies; every other field is fixed.
     */
    private static PurchaseInfo restored(String sku) {
        return new PurchaseInfo(new SkuInfo(sku, null, null), 1, null, true, true, "o", "{}", "p", 5, "t", "s", sku, null);
    }

    @Test
    public void restoredSubscriptionShowsItsCancelButtonWhichOpensTheStorePage() {
        SettingsFragment fragment = (SettingsFragment) current();
        // The connector's private listeners list is read by reflection, and the test calls e on
        // its first element, then checks which cancel views are visible.
        List<p_2> listeners = ReflectionHelpers.getField(fragment.iapConnector, "listeners");
        View premium = settings.findViewById(R.id.tv_unPremiumUser);
        View noAds = settings.findViewById(R.id.tv_unSubAds);
        assertEquals(View.GONE, premium.getVisibility());
        assertEquals(View.GONE, noAds.getVisibility());

        // After "noads" only the ads view is visible, "premium_user" then shows the premium view
        // as well, and the later "other" hides both again.
        listeners.get(0).e(restored("noads"));
        assertEquals(View.VISIBLE, noAds.getVisibility());
        assertEquals(View.GONE, premium.getVisibility());
        listeners.get(0).e(restored("premium_user"));
        assertEquals(View.VISIBLE, premium.getVisibility());

        // The premium cancel view starts an ACTION_VIEW intent whose URI names the SKU, containing
        // "sku=premium_user".
        premium.performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("sku=premium_user"));

        listeners.get(0).e(restored("other"));
        assertEquals(View.GONE, premium.getVisibility());
        assertEquals(View.GONE, noAds.getVisibility());
    }

    @Test
    public void securityScreenWritesTheAppLockSettingsAndKeepsTheTimeoutSummary() {
        ListPreference timeout = open(R.id.tv_security, "lock_timeout");
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) current();
        // The summary shows the label for the stored value: "Immediately" before any choice, and
        // "5 minutes" once "300" is chosen.
        assertEquals("Immediately", timeout.getSummary());
        ((TwoStatePreference) screen.findPreference("app_lock")).setChecked(true);
        choose(screen.findPreference("app_lock_pin"), "1234");
        choose(timeout, "300");
        assertEquals("5 minutes", timeout.getSummary());
        // The choices reach PhoneUtils: the lock is enabled, the PIN is kept as typed, and the
        // timeout is read back as the int 300.
        assertTrue(PhoneUtils.isAppLockEnabled());
        assertEquals("1234", PhoneUtils.getAppLockPin());
        assertEquals(300, PhoneUtils.getLockTimeout());

        // A value outside the entry list leaves the summary null instead of keeping the previous
        // label.
        choose(timeout, "7");
        assertNull(timeout.getSummary());
    }

    @Test
    public void profileSavesNameAndStatusLocallyAndToTheServer() {
        // The Realm user is seeded before the screen opens, so the profile screen has a record to
        // update.
        User me = new User();
        me.setUid(uid);
        me.setUserName("Ann");
        me.setStatus("hi");
        RealmHelper.getInstance().saveRealmObject(me);
        EditTextPreference name = open(R.id.tv_profile, "name");

        // Each change must appear both in the Realm user and under the name and status children of
        // the user's database node.
        choose(name, "Bob");
        choose(((PreferenceFragmentCompat) current()).findPreference("status"), "busy");
        assertEquals("Bob", RealmHelper.getInstance().getUser(uid).getUserName());
        assertEquals("busy", RealmHelper.getInstance().getUser(uid).getStatus());
        assertEquals("Bob", FirebaseTestHelper.read(FireConstants.usersRef.child(uid).child("name")));
        assertEquals("busy", FirebaseTestHelper.read(FireConstants.usersRef.child(uid).child("status")));
    }

    @Test
    public void profileShowsWhatWasSavedWhenOpenedAgain() {
        // The values saved on one visit must show again when the profile screen is reopened after
        // going up, which checks that the screen loads what was stored.
        choose(open(R.id.tv_profile, "name"), "Nadia Okafor");
        choose(((PreferenceFragmentCompat) current()).findPreference("status"), "at work");
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        FirebaseTestHelper.idle();

        // The explicit type argument lets open return an EditTextPreference directly, so getText
        // can be called on it.
        assertEquals("Nadia Okafor", this.<EditTextPreference>open(R.id.tv_profile, "name").getText());
        assertEquals("at work", ((EditTextPreference) ((PreferenceFragmentCompat) current()).findPreference("status")).getText());
    }
}
