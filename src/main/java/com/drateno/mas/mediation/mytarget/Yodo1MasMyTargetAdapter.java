/*
 * Connects the myTarget SDK to the mediation layer as one adapter for rewarded, interstitial and
 * banner ads. initSDK applies the privacy flags and starts one load of each format. Each format
 * then keeps its own SDK object, the slot id it was built with, and a NONE/LOADING/LOADED state.
 * The load, show and dismiss methods and the SDK listeners all read and write these. A load runs
 * only after init and only while the state is not LOADING. Listener callbacks move the state,
 * report results through callback and trackAdRequest, and start the next load after a full-screen
 * dismissal or, with a delay, after a failed request.
 */
package com.drateno.mas.mediation.mytarget;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetPrivacy;
import com.drateno.mas.Yodo1Mas.AdType;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

public class Yodo1MasMyTargetAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        // The code returned here is also the name passed to onAdapterInitSuccessful in initSDK.
        return "mytarget";
    }

    @Override
    public String getMediationVersion() {
        return "4.2.2";
    }

    @Override
    public String getSDKVersion() {
        return "5.11.12";
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config globalData, @Nullable InitCallback callback) {
        super.initSDK(activity, globalData, callback);
        // Only a call that finds the adapter not yet initialized starts the loads; later calls
        // skip them but still report success below.
        if (!isInitSDK()) {
            // init is set before the loads because each load method returns at once while
            // isInitSDK() is false.
            init = true;
            updatePrivacy();
            loadRewardAdvert();
            loadInterstitialAdvert();
            loadBannerAdvert();
        }

        // Fires on every call with a non-null callback, repeat calls included.
        if (callback != null) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // The three flags are re-read from the helper on each call. Because initSDK runs this
        // before its first loads, those requests already carry the current values.
        MyTargetPrivacy.setUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        MyTargetPrivacy.setCcpaUserConsent(Yodo1MasHelper.getInstance().isCCPADoNotSell());
        MyTargetPrivacy.setUserAgeRestricted(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());

    }

    /**
     * Reward Ad
     */

    private AdvertState rewardState = AdvertState.NONE;
    /**
     * Built lazily in loadRewardAdvert and replaced when the configured slot id changes. It is set
     * to null only by dismissRewardAdvert.
     */
    private RewardedAd rewardAd;
    /**
     * The id string rewardAd was built with, compared against the configured id to decide whether
     * a new RewardedAd is needed.
     */
    private String currentRewardId;

    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();
        // Both checks matter. After a show, rewardAd stays set but the state is NONE, so this
        // returns false until onLoad fires again.
        return rewardAd != null && rewardState == AdvertState.LOADED;
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getRewardAdId();
        // A new object is built when the id is non-empty and either none exists or the id differs.
        // With "123" then "123", one object is reused; a later "456" replaces it. An empty or
        // missing id keeps the current object, and if there is none nothing is loaded.
        if (adId != null && !TextUtils.isEmpty(adId.adId) && (rewardAd == null || !adId.adId.equals(currentRewardId))) {
            // Integer.parseInt throws NumberFormatException for an id that is not a decimal
            // integer string.
            rewardAd = new RewardedAd(Integer.parseInt(adId.adId), activity);
            rewardAd.setListener(rewardListener);
            currentRewardId = adId.adId;
        }

        // The LOADING guard keeps a second load from being issued while one is in flight. Besides
        // onLoad and onNoAd, dismissRewardAdvert moves the state out of LOADING.
        if (rewardAd != null && rewardState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            rewardAd.load();
            rewardState = AdvertState.LOADING;
        }
    }

    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject info, @Nullable AdvertCallback callback) {
        super.showRewardAdvert(activity, info, callback);

        if (isCanShow(AdType.Reward, callback)) {
            Log.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
            // Marks the shown ad as used so isRewardAdvertLoaded turns false. The next load is
            // started by onDismiss.
            rewardState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissRewardAdvert() {
        super.dismissRewardAdvert();
        if (rewardAd != null) {
            rewardAd.dismiss();
        }
        // Clearing the field and the state makes the next loadRewardAdvert build and load a fresh
        // RewardedAd even when the id is unchanged or a load was in flight.
        rewardAd = null;
        rewardState = AdvertState.NONE;
    }

    private final RewardedAd.RewardedAdListener rewardListener = new RewardedAd.RewardedAdListener() {
        @Override
        public void onLoad(@NonNull RewardedAd rewardedAd) {
            String msg = "method: onLoad, reward: " + rewardedAd.getAdSource();
            Log.d(TAG, msg);

            // Only this callback makes isRewardAdvertLoaded return true.
            rewardState = AdvertState.LOADED;
            trackAdRequest(AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onNoAd(@NonNull String message, @NonNull RewardedAd rewardedAd) {
            String msg = "method: onNoAd, reward: " + rewardedAd.getAdSource() + ", reason: " + message;
            Log.d(TAG, msg);

            // Reset before the delayed reload so the LOADING guard in loadRewardAdvert does not
            // block it.
            rewardState = AdvertState.NONE;
            trackAdRequest(AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);

            // The same error code is used for every format's no-fill failure; the SDK message is
            // wrapped into the text.
            Yodo1MasError failError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            callback(failError, AdType.Reward);
            nextReward();

            loadRewardAdvertDelayed();
        }

        @Override
        public void onDisplay(@NonNull RewardedAd rewardedAd) {
            String msg = "method: onDisplay, reward: " + rewardedAd.getAdSource();
            Log.d(TAG, msg);

            callback(1001, AdType.Reward, TAG + ":{" + msg + "}");
        }

        @Override
        public void onClick(@NonNull RewardedAd rewardedAd) {
            String msg = "method: onClick, reward: " + rewardedAd.getAdSource();
            Log.d(TAG, msg);
        }

        @Override
        public void onDismiss(@NonNull RewardedAd rewardedAd) {
            String msg = "method: onDismiss, reward: " + rewardedAd.getAdSource();
            Log.d(TAG, msg);

            callback(1002, AdType.Reward, TAG + ":{" + msg + "}");
            // The state has been NONE since the show, so this load passes the LOADING guard. It
            // reuses the same RewardedAd unless the configured id has changed.
            loadRewardAdvert();
        }

        @Override
        public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
            String msg = "method: onReward, reward: " + rewardedAd.getAdSource();
            Log.d(TAG, msg);

            // Reported separately from onDismiss, so the reward notice and the close notice reach
            // the callback as two events.
            callback(2001, AdType.Reward, TAG + ":{" + msg + "}");
        }
    };

    /**
     * Interstitial Ad
     */

    private AdvertState interstitialState = AdvertState.NONE;
    /**
     * Follows the same lifecycle as rewardAd: built or replaced in loadInterstitialAdvert, cleared
     * only by dismissInterstitialAdvert.
     */
    private InterstitialAd interstitialAd;
    private String currentInterstitialId;

    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();
        return interstitialAd != null && interstitialState == AdvertState.LOADED;
    }

    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getInterstitialAdId();
        // Same rule as for rewarded ads: a new InterstitialAd is made only for a non-empty id when
        // none exists or the id changed.
        if (adId != null && !TextUtils.isEmpty(adId.adId) && (interstitialAd == null || !adId.adId.equals(currentInterstitialId))) {
            interstitialAd = new InterstitialAd(Integer.parseInt(adId.adId), activity);
            interstitialAd.setListener(interstitialListener);
            currentInterstitialId = adId.adId;
        }

        // As with rewarded ads, no second load starts while one is in flight.
        if (interstitialAd != null && interstitialState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
            interstitialAd.load();
            interstitialState = AdvertState.LOADING;
        }
    }

    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject info, @Nullable AdvertCallback callback) {
        super.showInterstitialAdvert(activity, info, callback);

        if (isCanShow(AdType.Interstitial, callback)) {
            Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
            // Marks the ad as used; onDismiss starts the next load.
            interstitialState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissInterstitialAdvert() {
        super.dismissInterstitialAdvert();
        if (interstitialAd != null) {
            interstitialAd.dismiss();
        }
        // Clearing the object and the state lets the next loadInterstitialAdvert build and load a
        // fresh ad, even when a load was in flight.
        interstitialAd = null;
        interstitialState = AdvertState.NONE;
    }

    private final InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(@NonNull InterstitialAd interstitialAd) {
            String msg = "method: onLoad, interstitial: " + interstitialAd.getAdSource();
            Log.d(TAG, msg);

            interstitialState = AdvertState.LOADED;
            trackAdRequest(AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onNoAd(@NonNull String message, @NonNull InterstitialAd interstitialAd) {
            String msg = "method: onNoAd, interstitial: " + interstitialAd.getAdSource() + ", reason: " + message;
            Log.d(TAG, msg);

            // Reset first so loadInterstitialAdvertDelayed is not stopped by the LOADING guard.
            interstitialState = AdvertState.NONE;
            trackAdRequest(AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);

            Yodo1MasError failError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            callback(failError, AdType.Interstitial);
            nextInterstitial();

            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onDisplay(@NonNull InterstitialAd interstitialAd) {
            String msg = "method: onDisplay, interstitial: " + interstitialAd.getAdSource();
            Log.d(TAG, msg);

            callback(1001, AdType.Interstitial, TAG + ":{" + msg + "}");
        }

        @Override
        public void onClick(@NonNull InterstitialAd interstitialAd) {
            String msg = "method: onClick, interstitial: " + interstitialAd.getAdSource();
            Log.d(TAG, msg);
        }

        @Override
        public void onDismiss(@NonNull InterstitialAd interstitialAd) {
            String msg = "method: onDismiss, interstitial: " + interstitialAd.getAdSource();
            Log.d(TAG, msg);

            callback(1002, AdType.Interstitial, TAG + ":{" + msg + "}");
            // Reloads right after the close, since the state was set to NONE at show time.
            loadInterstitialAdvert();
        }

        @Override
        public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
            String msg = "method: onVideoCompleted, interstitial: " + interstitialAd.getAdSource();
            Log.d(TAG, msg);
        }
    };

    /**
     * Banner Ad
     */

    private MyTargetView bannerAd;

    /**
     * Set to null whenever a new view is made, so the configured id is applied to that view even
     * if it equals the id used before.
     */
    private String currentBannerId;

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // bannerState is not declared in this class. onShow sets it back to NONE, so this turns
        // false once the banner has been displayed.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getBannerAdId();
        // One view is reused across loads. It is recreated only after dismissBannerAdvert(true) or
        // onActivityDestroy has dropped it.
        if (bannerAd == null) {
            bannerAd = new MyTargetView(activity);
            bannerAd.setListener(bannerListener);
            currentBannerId = null;
        }

        // A new view, or a changed id on the existing view, gets the id with setSlotId.
        if (adId != null && !TextUtils.isEmpty(adId.adId) && !adId.adId.equals(currentBannerId)) {
            bannerAd.setSlotId(Integer.parseInt(adId.adId));
            currentBannerId = adId.adId;
        }

        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.load();
            bannerState = AdvertState.LOADING;
        }
    }

    @Override
    public void showBannerAdvert(@NonNull Activity activity, @Nullable JSONObject info, @Nullable AdvertCallback callback) {
        super.showBannerAdvert(activity, info, callback);

        if (isCanShow(AdType.Banner, callback)) {
            Log.d(TAG, "method: showBannerAdvert, show banner ad...");
            // The state is not changed here; the view's onShow callback resets it.
            Yodo1MasBanner.showBanner(activity, bannerAd, info);
        }
    }

    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        super.dismissBannerAdvert(isDestroy);
        if (bannerAd != null) {
            // The view is always taken off screen. It is destroyed only when isDestroy is true.
            Yodo1MasBanner.removeBanner(bannerAd);
            if (isDestroy) {
                bannerAd.destroy();
                bannerAd = null;
                bannerState = AdvertState.NONE;
                // After a destroy, a new view is created and loaded right away, ready for the next
                // show.
                loadBannerAdvert();
            }
        }
    }

    @Override
    public void onActivityDestroy(@NonNull Activity activity) {
        super.onActivityDestroy(activity);
        // The view was created with this activity. Dropping it and its state lets the next
        // loadBannerAdvert create and load one from the current activity.
        if (bannerAd != null) {
            // Unlike dismissBannerAdvert(true), no new load starts here.
            bannerAd.destroy();
            bannerAd = null;
            bannerState = AdvertState.NONE;
        }
    }

    private final MyTargetView.MyTargetViewListener bannerListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(@NonNull MyTargetView myTargetView) {
            String msg = "method: onLoad, banner: " + myTargetView.getAdSource();
            Log.d(TAG, msg);

            bannerState = AdvertState.LOADED;
            trackAdRequest(AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
            // Only the banner sends a callback on a successful load; the full-screen formats
            // report only display, close and reward.
            callback(1003, AdType.Banner, TAG + ":{" + msg + "}");
        }

        @Override
        public void onNoAd(@NonNull String message, @NonNull MyTargetView myTargetView) {
            String msg = "method: onNoAd, banner: " + myTargetView.getAdSource() + "reason: " + message;
            Log.d(TAG, msg);

            trackAdRequest(AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);

            Yodo1MasError failError = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            callback(failError, AdType.Banner);
            nextBanner();
            // Set before the delayed reload so the LOADING guard in loadBannerAdvert lets it run.
            bannerState = AdvertState.NONE;
            loadBannerAdvertDelayed();
        }

        @Override
        public void onShow(@NonNull MyTargetView myTargetView) {
            String msg = "method: onLoggingImpression, banner: " + myTargetView.getAdSource();
            Log.d(TAG, msg);
            // Resetting to NONE after the impression makes isBannerAdvertLoaded false and lets the
            // next loadBannerAdvert call load again.
            bannerState = AdvertState.NONE;
            callback(1001, AdType.Banner, TAG + ":{" + msg + "}");
        }

        @Override
        public void onClick(@NonNull MyTargetView myTargetView) {
            // Clicks are only logged for banners, as for the other formats.
            String msg = "method: onClick, banner: " + myTargetView.getAdSource();
            Log.d(TAG, msg);
        }
    };
}
