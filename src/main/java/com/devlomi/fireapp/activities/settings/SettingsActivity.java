/*
 * Hosts the settings screens inside a Navigation component host and keeps the toolbar in step with
 * it. onCreate sets the layout, enables the up arrow, loads the settings graph and retitles the
 * toolbar with each destination's label. The up arrow is routed to back navigation. The nested
 * Companion lets preference screens bind the shared summary listener and show a stored value right
 * away.
 */
package com.devlomi.fireapp.activities.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.devlomi.fireapp.activities.BaseActivity;
import com.itbooh.minichat.R;

public final class SettingsActivity extends BaseActivity {

    /**
     * Static holder so other classes can call updateSummary without an activity instance.
     */
    public final static SettingsActivity.Companion Companion = new SettingsActivity.Companion();
    /**
     * One shared stateless listener instance serves every preference that is bound through
     * updateSummary.
     */
    private static final Preference.OnPreferenceChangeListener summaryListener = ListSummaryListener.INSTANCE;

    public static final Preference.OnPreferenceChangeListener getSummaryListener() {
        return summaryListener;
    }

    private final void setupToolbar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        this.setupToolbar();
        // Has to come after setContentView, since nav_host_fragment lives in that layout; the
        // graph is set here in code.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        navController.setGraph(R.navigation.nav_settings);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                // show the destination's label as the toolbar title
                ActionBar actionBar = SettingsActivity.this.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(destination.getLabel());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupToolbar; it is handled as a back press
        // and consumed.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false from the BaseActivity hook for this screen.
     */
    @Override
    public boolean usesPresenceTracking() {
        return false;
    }

    public static final class Companion {

        /**
         * Attaches the summary listener and then calls it once with the saved string value, with
         * an empty-string default, so the summary is correct before the user changes anything. For
         * example, a ListPreference stored as "2" shows the entry at the index of value "2".
         */
        public final void updateSummary(Preference preference) {
            if (preference != null) {
                preference.setOnPreferenceChangeListener(SettingsActivity.getSummaryListener());
            }

            SettingsActivity.getSummaryListener().onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference != null ? preference.getContext() : null).getString(preference != null ? preference.getKey() : null, ""));
        }

        private Companion() {
        }
    }
}
