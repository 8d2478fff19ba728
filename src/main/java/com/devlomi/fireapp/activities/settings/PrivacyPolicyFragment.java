/*
 * Shows the privacy policy as formatted HTML in a TextView from its own layout, not a preference
 * list. onCreateView inflates the layout, binds the text view and fills it from a string resource,
 * picking the HTML parser overload that the device's API level supports.
 */
package com.devlomi.fireapp.activities.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.itbooh.minichat.R;

public class PrivacyPolicyFragment extends PreferenceFragmentCompat {
    private TextView privacyPolicyView;

    /**
     * Must be implemented for PreferenceFragmentCompat, but no preferences are loaded because
     * onCreateView returns a custom layout instead.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

    }

    private void setPolicyText(TextView privacyPolicyView) {
        String privacyPolicy = getResources().getString(R.string.privacy_policy_html);
        // The flags overload of Html.fromHtml exists only from API 24 (N); older devices fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            privacyPolicyView.setText(Html.fromHtml(privacyPolicy, Html.FROM_HTML_MODE_COMPACT));
        } else {
            privacyPolicyView.setText(Html.fromHtml(privacyPolicy));
        }
    }

    private void bindViews(View v) {
        privacyPolicyView = v.findViewById(R.id.tv_privacy_policy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privacy_policy_fragment, container, false);
        bindViews(v);
        // Runs after bindViews, because setPolicyText uses the field that bindViews assigns from
        // the freshly inflated view.
        setPolicyText(privacyPolicyView);
        return v;
    }
}
