package module.extras.ads.handlers;

/**
 * Implemented by a host that shows or hides space for a fragment's banner ad.
 */
public interface AdVisibilityListener {
    /**
     * false asks the host to hide the space it keeps for the banner.
     */
    void onAdVisibilityChanged(boolean isVisible);
}
