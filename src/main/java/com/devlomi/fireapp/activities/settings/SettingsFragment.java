/*
 * Main settings menu: each row either navigates to a sub-screen in the settings graph or, for the
 * two subscription rows, hands the activity and a product id to the billing connector. The
 * connector is built in onCreateView with two subscription ids. In onViewCreated a callback object
 * is registered with it and every row gets this fragment as its click listener. When a
 * subscription is reported restored, the matching row becomes visible. Views are looked up through
 * a small id-to-view cache that is emptied when the view is destroyed.
 */
package com.devlomi.fireapp.activities.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.itbooh.minichat.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.PurchaseInfo;
import app.billing.m_2;
import app.billing.p_2;

public final class SettingsFragment extends Fragment implements View.OnClickListener {
    public m_2 iapConnector;
    /**
     * Keyed by boxed view id; holds views of the current view hierarchy only.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Looks a view up once and reuses it. It returns null before onCreateView has produced a view.
     * A null lookup result is stored, but it reads as a miss, so that id is searched again next
     * time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View hashMapView = (View) this.viewCache.get(id);
        if (hashMapView == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            hashMapView = rootView.findViewById(id);
            this.viewCache.put(id, hashMapView);
        }

        return hashMapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only subscription ids are supplied; the in-app and consumable lists are empty.
        List<String> inSku = Collections.emptyList();
        List<String> consumablesSku = Collections.emptyList();
        List<String> subsSku = Arrays.asList("noads", "premium_user");

        Context context = getContext();
        m_2 connector;
        // getContext is null when the fragment is not attached; that leaves the connector null,
        // and the check below throws.
        if (context != null) {
            String LICENSE_KEY = getResources().getString(R.string.key_google_console);
            connector = new m_2(context, inSku, consumablesSku, subsSku, LICENSE_KEY, false);
        } else {
            connector = null;
        }

        // Fails at once instead of leaving iapConnector null for onViewCreated and onClick.
        if (connector == null) {
            throw new NullPointerException();
        }
        this.iapConnector = connector;
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view hierarchy never gets views from the destroyed
        // one.
        this.clearViewCache();
    }

    @Override
    public void onClick(View view) {

        // Each navigation case finds the controller from the clicked view and uses an action
        // defined from the settings destination; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                NavController navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_privacyPolicyFragment);

                break;
            case R.id.tv_profile:
                navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_profilePreferenceFragment);

                break;
            case R.id.tv_unPremiumUser:
                // open the store page that cancels the restored subscription (the button shows only then)
                FragmentActivity activity = this.getActivity();
                if (activity != null) {
                    // The store page opens only while an activity is available; otherwise the
                    // click does nothing.
                    iapConnector.e(activity, "premium_user");
                }
                break;
            case R.id.tv_unSubAds:
                // open the store page that cancels the restored subscription (the button shows only then)
                activity = this.getActivity();
                if (activity != null) {
                    iapConnector.e(activity, "noads");
                }

                break;
            case R.id.tv_chat:
                navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_chatSettingsPreferenceFragment2);
                break;
            case R.id.tv_security:
                navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_securityPreferencesFragment);

                break;
            case R.id.tv_notifications:
                navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_notificationPreferenceFragment);


                break;
            case R.id.tv_about:
                navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_settingsFragment_to_aboutFragment2);

                break;

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and not in onCreateView because the restored-subscription callback
        // changes rows through findViewCached, which needs the view to exist.
        iapConnector.a(new p_2() {
            @Override
            public void a(Map<String, String> iapKeyPrices) {
                // prices are not shown on this screen
            }

            // Only logs the purchase details.
            @Override
            public void d(PurchaseInfo purchaseInfo) {
                Log.d("myTag", "onSubscriptionPurchased: " + purchaseInfo.getSkuInfo());
            }

            @Override
            public void e(PurchaseInfo purchaseInfo) {
                Log.d("myTag", "onSubscriptionRestored: " + purchaseInfo.getSkuInfo());
                // The restored product id picks which cancel row to reveal: "noads" shows
                // tv_unSubAds, "premium_user" shows tv_unPremiumUser, and any other id hides both.
                if ("noads".equals(purchaseInfo.getSku())) {
                    ((TextView) SettingsFragment.this.findViewCached(R.id.tv_unSubAds)).setVisibility(View.VISIBLE);
                } else if ("premium_user".equals(purchaseInfo.getSku())) {
                    ((TextView) SettingsFragment.this.findViewCached(R.id.tv_unPremiumUser)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) SettingsFragment.this.findViewCached(R.id.tv_unSubAds)).setVisibility(View.GONE);
                    ((TextView) SettingsFragment.this.findViewCached(R.id.tv_unPremiumUser)).setVisibility(View.GONE);
                }

            }
        });
        ((TextView) this.findViewCached(R.id.tv_unPremiumUser)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_unSubAds)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_security)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_chat)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_notifications)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_privacy_policy)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_about)).setOnClickListener(this);
        ((TextView) this.findViewCached(R.id.tv_profile)).setOnClickListener(this);


    }
}
