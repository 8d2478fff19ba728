/*
 * Base fragment that manages one AdMob banner, showing it when an ad loads and collapsing it when
 * loading fails, and telling the host of each visibility change. In onAttach the host context is
 * kept as the auth listener and as the ad visibility listener, for each interface it implements. A
 * subclass passes its banner to loadAd, which stores it and installs the load listener.
 * onActivityCreated then requests an ad only if a banner is already set and shouldShowAds returns
 * true, so loadAd has to run before that callback for an ad to be fetched.
 */
package com.devlomi.fireapp.activities.authentication;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import module.extras.ads.handlers.AdVisibilityListener;

import java.util.HashMap;

public abstract class BaseAdFragment extends Fragment {
    private AuthListener authListener;
    private AdVisibilityListener adVisibilityListener;
    /**
     * Raw map that clearViewCache empties when the view is destroyed; the null check there lets it
     * stay unset.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }


    }

    private AdView adView;

    /**
     * The banner is stored first because both the listener and the final setAdListener call read
     * it back through getAdView; a null banner makes that final call throw.
     */
    public final void loadAd(AdView adView) {
        {
            this.setAdView(adView);

            final AdListener listener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // GONE rather than INVISIBLE, so a failed banner takes no layout space; the
                    // host is then told false only if it listens.
                    ViewGroup adContainer = BaseAdFragment.this.getAdView();
                    adContainer.setVisibility(View.GONE);
                    if(BaseAdFragment.this.getAdVisibilityListener() != null) {
                        AdVisibilityListener visibilityListener = BaseAdFragment.this.getAdVisibilityListener();
                        visibilityListener.onAdVisibilityChanged(false);
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ViewGroup adContainer = BaseAdFragment.this.getAdView();
                    adContainer.setVisibility(View.VISIBLE);
                    if(BaseAdFragment.this.getAdVisibilityListener() != null) {
                        AdVisibilityListener visibilityListener = BaseAdFragment.this.getAdVisibilityListener();
                        visibilityListener.onAdVisibilityChanged(true);
                    }

                }
            };
            this.getAdView().setAdListener(listener);
        }
    }

    /**
     * No-op hooks; subclasses override them to block or allow user input.
     */
    public void disableInput() {
    }

    public void enableInput() {
    }

    public AdView getAdView() {
        return this.adView;
    }

    public final AuthListener getAuthListener() {
        return this.authListener;
    }

    public final AdVisibilityListener getAdVisibilityListener() {
        return this.adVisibilityListener;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    /**
     * Gate checked in onActivityCreated; false means no ad request is ever sent.
     */
    public abstract boolean shouldShowAds();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(this.getAdView() != null && this.shouldShowAds()) {
            // A default request with no extra targeting; the result arrives through the listener
            // installed by loadAd.
            AdRequest adRequest = (new AdRequest.Builder()).build();
            this.getAdView().loadAd(adRequest);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement AuthListener leaves this null, so users of
        // getAuthListener must check for null.
        this.authListener = context instanceof AuthListener ? (AuthListener) context : null;

        try {
            // Unlike the instanceof test above, a cast throws when the host lacks the interface;
            // the catch keeps the earlier value, which is null on a first attach.
            this.adVisibilityListener = (AdVisibilityListener)context;
        } catch (ClassCastException e) {
            // the host does not listen for ad visibility
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
