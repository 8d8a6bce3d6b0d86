/*
 * Shared base of the network adapters. It keeps the activity last passed to initSDK or to a load
 * call, the Config of ad ids, a cursor into each format's ids, and the callback of the latest show
 * of each format. Subclasses override the load, show and loaded hooks, whose base versions only
 * record the activity or callback, or return false. Because these fields are private, a subclass
 * records them only through the super calls. Delayed reloads run on the main looper and call the
 * activity-taking load with the stored activity. Answers go to the stored callback, or to the log
 * when there is none.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas.AdType;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What every network adapter shares: the host's config and activity, the ad id lists of each
 * format, the callbacks of the shown adverts and the delayed reloads.
 */
public abstract class Yodo1MasAdapterBase {
    /** Error code for a show that finds no loaded advert. */
    public static final int ERROR_ADVERT_NOT_LOADED = -600201;
    /** Delay of a reload after a failed load. */
    public static final long RELOAD_DELAY_MILLIS = 10_000;

    public enum AdvertState {
        NONE, LOADING, LOADED
    }

    /**
     * The field is public and mutable, and getRewardAdId and its siblings return the instance held
     * in the Config list, so an id changed in place is what the next lookup sees.
     */
    public static class AdId {
        public String adId;

        public AdId(String adId) {
            this.adId = adId;
        }
    }

    /**
     * What the host gives an adapter: the ad ids of each format, tried in turn.
     */
    public static class Config {
        public final List<AdId> rewardAdIds = new ArrayList<>();
        public final List<AdId> interstitialAdIds = new ArrayList<>();
        public final List<AdId> bannerAdIds = new ArrayList<>();
    }

    public interface InitCallback {
        void onAdapterInitSuccessful(String advertCode);
    }

    public interface AdvertCallback {
        void onAdvertEvent(AdType type, int code, String message);

        void onAdvertError(AdType type, Yodo1MasError error);
    }

    /**
     * Bracketed simple name of the runtime subclass, for example "[Yodo1MasYandexAdapter]"; it
     * prefixes log lines and the not-loaded error message.
     */
    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    /**
     * The base class never writes this; isInitSDK returns whatever a subclass sets.
     */
    protected boolean init;
    protected AdvertState bannerState = AdvertState.NONE;

    /**
     * Null until initSDK or a load call, and null again after onActivityDestroy of this same
     * activity; reload only loads while it is set.
     */
    private Activity activity;
    /**
     * Starts as an empty Config, so lookups before initSDK give a null id and next does nothing.
     */
    private Config config = new Config();
    /**
     * Cursor per format, where an absent entry means 0. Replacing the config keeps the cursor, and
     * currentAdId reads it modulo the current list size, so it stays in range.
     */
    private final Map<AdType, Integer> adIdIndex = new EnumMap<>(AdType.class);
    /**
     * Filled by the show methods with one callback per format, null included; a later show
     * replaces the earlier callback.
     */
    private final Map<AdType, AdvertCallback> callbacks = new EnumMap<>(AdType.class);
    /**
     * Bound to the main looper, so delayed reloads run on the main thread; the tests fire them by
     * idling Robolectric's main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getAdvertCode();

    public abstract String getSDKVersion();

    public abstract String getMediationVersion();

    /**
     * Only stores the activity and config and never answers the callback; loading and answering
     * are left to subclasses.
     */
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        this.activity = activity;
        this.config = config;
    }

    public boolean isInitSDK() {
        return init;
    }

    public void updatePrivacy() {
    }

    /**
     * Clears the activity only when this same instance is destroyed, so destroying an older
     * activity keeps a newer one.
     */
    public void onActivityDestroy(@NonNull Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    private List<AdId> adIds(AdType type) {
        return type == AdType.Reward ? config.rewardAdIds
                : type == AdType.Interstitial ? config.interstitialAdIds : config.bannerAdIds;
    }

    @Nullable
    private AdId currentAdId(AdType type) {
        List<AdId> ids = adIds(type);
        // Wraps the cursor: with two ids and a stored index of 3, 3 % 2 = 1 picks the second id.
        // An empty list gives null.
        return ids.isEmpty() ? null : ids.get(adIdIndex.getOrDefault(type, 0) % ids.size());
    }

    private void next(AdType type) {
        int size = adIds(type).size();
        // The size check avoids a modulo by zero; with two ids the cursor goes 0, 1, 0.
        if (size > 0) {
            adIdIndex.put(type, (adIdIndex.getOrDefault(type, 0) + 1) % size);
        }
    }

    /**
     * Goes through the overridable activity-taking load, so the subclass's version starts the
     * request.
     */
    private void reload(AdType type) {
        if (activity == null) {
            Log.d(TAG, "method: reload, no activity to load " + type + " on");
        } else if (type == AdType.Reward) {
            loadRewardAdvert(activity);
        } else if (type == AdType.Interstitial) {
            loadInterstitialAdvert(activity);
        } else {
            loadBannerAdvert(activity);
        }
    }

    private void reloadDelayed(AdType type) {
        // Each call posts its own task and none is removed here, so two calls queue two reloads.
        handler.postDelayed(() -> reload(type), RELOAD_DELAY_MILLIS);
    }

    private boolean isAdvertLoaded(AdType type) {
        return type == AdType.Reward ? isRewardAdvertLoaded()
                : type == AdType.Interstitial ? isInterstitialAdvertLoaded() : isBannerAdvertLoaded();
    }

    /**
     * True when the advert of that format is loaded; otherwise the callback gets an error.
     */
    protected boolean isCanShow(AdType type, @Nullable AdvertCallback callback) {
        if (isAdvertLoaded(type)) {
            return true;
        }
        // The error goes to the callback passed in, not the one stored for the format; the message
        // reads like "[Yodo1MasYandexAdapter]:{Reward advert is not loaded}".
        Yodo1MasError error = new Yodo1MasError(ERROR_ADVERT_NOT_LOADED, TAG + ":{" + type + " advert is not loaded}");
        if (callback != null) {
            callback.onAdvertError(type, error);
        } else {
            Log.d(TAG, error.getMessage());
        }
        return false;
    }

    protected void callback(int code, AdType type, String message) {
        // Before any show of this format, or after a show with a null callback, answers are only
        // logged.
        AdvertCallback callback = callbacks.get(type);
        if (callback != null) {
            callback.onAdvertEvent(type, code, message);
        } else {
            Log.d(TAG, "method: callback, " + type + " event " + code + ": " + message);
        }
    }

    protected void callback(Yodo1MasError error, AdType type) {
        AdvertCallback callback = callbacks.get(type);
        if (callback != null) {
            callback.onAdvertError(type, error);
        } else {
            Log.d(TAG, "method: callback, " + type + " error " + error.getCode() + ": " + error.getMessage());
        }
    }

    protected void trackAdRequest(AdType type, Yodo1MasSensorHelper.AdResult result) {
        Log.d(TAG, "method: trackAdRequest, " + getAdvertCode() + " " + type + " " + result);
    }

    // Reward

    @Nullable
    public AdId getRewardAdId() {
        return currentAdId(AdType.Reward);
    }

    public void nextReward() {
        next(AdType.Reward);
    }

    /**
     * The base never has a loaded advert, so isCanShow fails for an adapter that does not override
     * this.
     */
    public boolean isRewardAdvertLoaded() {
        return false;
    }

    /**
     * Only records the activity for later reloads; an override that starts a load keeps this by
     * calling super.
     */
    public void loadRewardAdvert(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void loadRewardAdvert() {
        reload(AdType.Reward);
    }

    public void loadRewardAdvertDelayed() {
        reloadDelayed(AdType.Reward);
    }

    /**
     * Stores the callback even when it is null. The interstitial and banner shows do the same for
     * their formats.
     */
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable AdvertCallback callback) {
        callbacks.put(AdType.Reward, callback);
    }

    public void dismissRewardAdvert() {
    }

    // Interstitial

    @Nullable
    public AdId getInterstitialAdId() {
        return currentAdId(AdType.Interstitial);
    }

    public void nextInterstitial() {
        next(AdType.Interstitial);
    }

    public boolean isInterstitialAdvertLoaded() {
        return false;
    }

    public void loadInterstitialAdvert(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void loadInterstitialAdvert() {
        reload(AdType.Interstitial);
    }

    public void loadInterstitialAdvertDelayed() {
        reloadDelayed(AdType.Interstitial);
    }

    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable AdvertCallback callback) {
        callbacks.put(AdType.Interstitial, callback);
    }

    public void dismissInterstitialAdvert() {
    }

    // Banner

    @Nullable
    public AdId getBannerAdId() {
        return currentAdId(AdType.Banner);
    }

    public void nextBanner() {
        next(AdType.Banner);
    }

    public boolean isBannerAdvertLoaded() {
        return false;
    }

    public void loadBannerAdvert(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAdvert() {
        reload(AdType.Banner);
    }

    public void loadBannerAdvertDelayed() {
        reloadDelayed(AdType.Banner);
    }

    public void showBannerAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable AdvertCallback callback) {
        callbacks.put(AdType.Banner, callback);
    }

    public void dismissBannerAdvert(boolean isDestroy) {
    }
}
