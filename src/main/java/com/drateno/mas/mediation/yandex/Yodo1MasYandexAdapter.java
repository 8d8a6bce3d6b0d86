/*
 * Connects the Yandex Mobile Ads SDK to the mediation base class, keeping one rewarded ad, one
 * interstitial and one banner view that are created on first load and then reused. initSDK starts
 * the SDK once, and its completion callback applies GDPR consent and then requests all three
 * formats. Each load method points its ad object at the block id from the base class's configured
 * ad id and sends a new request. The SDK listeners report back through the base class's callback
 * and trackAdRequest, reload after a close, and on failure call the matching next method before a
 * delayed reload. The banner also tracks its load progress in bannerState, which decides both
 * isBannerAdvertLoaded and whether a new banner request is sent.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;
import com.yandex.mobile.ads.MobileAds;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

/**
 * Yandex mediation adapter.
 */
@Keep
public class Yodo1MasYandexAdapter extends Yodo1MasAdapterBase {
    /**
     * Created on the first reward load and reused after that. Only dismissRewardAdvert clears it,
     * and the next load then builds a new instance with the listener attached again.
     */
    private RewardedAd rewardAd;
    /**
     * Same lifecycle as rewardAd: built lazily in loadInterstitialAdvert and cleared only by
     * dismissInterstitialAdvert.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built lazily in loadBannerAdvert and cleared only when dismissBannerAdvert runs with
     * autoReload true.
     */
    private AdView bannerAd;

    /**
     * Return Android/Yodo1MasAdapterYandex library version, such as "4.2.2"
     * <p>
     * 返回 Android/Yodo1MasAdapterYandex library 版本的方法, 例如 "4.2.2"
     *
     * @return version of Android/Yodo1MasAdapterYandex
     */
    @Keep
    @Override
    public String getMediationVersion() {
        // A fixed adapter version string, separate from the SDK version that getSDKVersion reads
        // at runtime.
        return "4.2.2";
    }

    /**
     * Return Android/{mediation} library version
     * <p>
     * 返回 Android/{mediation} library 版本的方法
     *
     * @return version of mediation
     */
    @Keep
    @Override
    public String getSDKVersion() {
        // Read from the linked Yandex library each call, so it follows whichever library build is
        // bundled.
        return MobileAds.getLibraryVersion();
    }

    /**
     * Return the alias of the mediation network used by MAS SDK, such as “google”
     * <p>
     * 返回MAS SDK使用的媒介网络别名的方法, 例如 “google”
     */
    @Keep
    @Override
    public String getAdvertCode() {
        // This alias is what initSDK passes to onAdapterInitSuccessful on both of its paths.
        return "yandex";
    }

    /**
     * Initialize the SDK
     *
     * @param activity 上下文类, 例如, activity
     * @param config   {@link Yodo1MasAdapterBase.Config}
     * @param callback {@link Yodo1MasAdapterBase.InitCallback}
     */
    @Keep
    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
        // The init flag is set before the SDK reports completion. The ad loads below happen only
        // inside the completion callback.
        if (!isInitSDK()) {
            init = true;
            // Consent is applied first in the callback, so it is already set in the SDK when the
            // three format requests go out.
            MobileAds.initialize(activity, () -> {
                Log.d(TAG, "method: onInitializationCompleted, init successful");
                updatePrivacy();
                loadRewardAdvert();
                loadInterstitialAdvert();
                loadBannerAdvert();
                if (null != callback) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            });
        } else {
            // On a repeat call the SDK is not initialised again, and success is reported to the
            // callback at once.
            if (null != callback) {
                callback.onAdapterInitSuccessful(this.getAdvertCode());
            }
        }
    }

    ///////////////////Privacy////////////////////

    /**
     * Update GPDR user consent
     * <p>
     * 动态GDPR隐私协议的方法
     */
    @Keep
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Copies the helper's current GDPR consent flag into the SDK. It also runs from the init
        // callback, so a consent change made later needs another call to reach the SDK.
        MobileAds.setUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
    }

    ///////////////////AdListener/////////////////

    /**
     * Determine whether the reward advert has been loaded
     * <p>
     * 判断激励广告是否已加载的方法
     *
     * @return true: 广告已加载, false:广告未加载
     */
    @Keep
    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();
        // True only when an instance exists and the SDK reports an ad held. After
        // dismissRewardAdvert the field is null, so this is false until a new load.
        return null != rewardAd && rewardAd.isLoaded();
    }

    /**
     * Load Video Advertising
     * <p>
     * 加载视频广告的方法
     *
     * @param activity 上下文类, 例如, activity
     */
    @Override
    public void loadRewardAdvert(@NonNull final Activity activity) {
        super.loadRewardAdvert(activity);
        // Loads asked for before initialization are ignored. The init completion callback issues
        // them later.
        if (!isInitSDK()) {
            return;
        }
        final AdId adId = getRewardAdId();
        // The listener is attached only when the instance is created, so every later load on it
        // reports through rewardListener.
        if (rewardAd == null) {
            rewardAd = new RewardedAd(activity);
            rewardAd.setRewardedAdEventListener(rewardListener);
        }
        // The block id changes only when the configured id is non-empty and differs from the
        // current one. Example: current id A and configured id B gives B. A null configured ad id
        // keeps A.
        if (adId != null && !TextUtils.isEmpty(adId.adId)) {
            if (rewardAd.getBlockId() == null || !rewardAd.getBlockId().equals(adId.adId)) {
                rewardAd.setBlockId(adId.adId);
            }
        }
        // A request is sent only if some block id is set, so a new instance with no configured id
        // never loads. Each request is built fresh with default settings.
        if (null != rewardAd && !TextUtils.isEmpty(rewardAd.getBlockId())) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            rewardAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Show Video Advertising
     * <p>
     * 展示视频广告的方法
     *
     * @param activity 上下文类, 例如, activity
     * @param args     Advert parameter, nullable {@link JSONObject}
     * @param callback Callback for Advert {@link AdvertCallback}
     */
    @Keep
    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable final AdvertCallback callback) {
        super.showRewardAdvert(activity, args, callback);
        // show runs only when isCanShow, which is given the caller's callback, returns true.
        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            Log.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    /**
     * Dismiss Video Advertising
     * <p>
     * 解散视频广告的方法
     */
    @Override
    public void dismissRewardAdvert() {
        super.dismissRewardAdvert();
        // Destroys the SDK object and drops the reference, so the next load creates a new instance
        // and attaches rewardListener to it.
        if (null != rewardAd) {
            rewardAd.destroy();
        }
        rewardAd = null;
    }

    /**
     * Determine whether the interstitial advert has been loaded
     * <p>
     * 判断插页广告是否已加载的方法
     *
     * @return true: 广告已加载, false:广告未加载
     */
    @Keep
    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();
        return null != interstitialAd && interstitialAd.isLoaded();
    }

    /**
     * Load Interstitial Advertising
     * <p>
     * 加载插屏广告的方法
     *
     * @param activity 上下文类, 例如, activity
     */
    @Override
    public void loadInterstitialAdvert(@NonNull final Activity activity) {
        super.loadInterstitialAdvert(activity);
        // Same guard as the reward path: nothing happens until the SDK has been initialised.
        if (!isInitSDK()) {
            return;
        }
        final AdId adId = getInterstitialAdId();
        // Created once with interstitialListener attached. Later loads reuse the instance and only
        // change its block id.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setInterstitialEventListener(interstitialListener);
        }
        // Follows the reward rule: a null or empty configured id keeps the existing block id.
        if (adId != null && !TextUtils.isEmpty(adId.adId)) {
            if (interstitialAd.getBlockId() == null || !interstitialAd.getBlockId().equals(adId.adId)) {
                interstitialAd.setBlockId(adId.adId);
            }
        }
        // Sends a new request only when the instance has a non-empty block id.
        if (null != interstitialAd && !TextUtils.isEmpty(interstitialAd.getBlockId())) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Dismiss Interstitial Advertising
     * <p>
     * 解散插屏广告的方法
     */
    @Override
    public void dismissInterstitialAdvert() {
        super.dismissInterstitialAdvert();
        // After destroy the field is null, so isInterstitialAdvertLoaded returns false and the
        // next load builds a new instance.
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    /**
     * Show Interstitial Advertising
     * <p>
     * 展示插屏广告的方法
     *
     * @param activity 上下文类, 例如, activity
     * @param args     Advert parameter, nullable {@link JSONObject}
     * @param callback Callback for Advert {@link AdvertCallback}
     */
    @Keep
    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable final AdvertCallback callback) {
        super.showInterstitialAdvert(activity, args, callback);
        // Shows only if isCanShow approves for the interstitial type.
        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }

    /**
     * The same listener object serves every RewardedAd this adapter creates, because each new
     * instance is given this field.
     */
    private final RewardedAdEventListener rewardListener = new RewardedAdEventListener() {
        @Override
        public void onAdLoaded() {
            Log.d(TAG, "method: onAdLoaded");
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            // On failure the steps run in this order: log, track a FAIL result, report code
            // -600202 with the SDK's description, call nextReward, then schedule a delayed reload.
            String result = "method: onAdFailedToLoad, error:" + adRequestError.getDescription();
            Log.d(TAG, result);
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + result + "}");
            callback(error, Yodo1Mas.AdType.Reward);
            nextReward();
            loadRewardAdvertDelayed();
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "method: onAdOpened");
            // Opening is reported as code 1001. onAdShown and onAdDismissed only log.
            callback(1001, Yodo1Mas.AdType.Reward, "method: onAdOpened");
        }

        @Override
        public void onAdShown() {
            Log.d(TAG, "method: onAdShown");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "method: onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "method: onAdClosed");
            // On close, code 1002 is reported and a new ad is requested at once on the same
            // instance.
            callback(1002, Yodo1Mas.AdType.Reward, "method: onAdClosed");
            loadRewardAdvert();
        }

        @Override
        public void onAdDismissed() {
            Log.d(TAG, "method: onAdDismissed");
        }

        @Override
        public void onRewarded(@NonNull Reward reward) {
            String result = "method: onRewarded, ad: " + reward.toString();
            Log.d(TAG, result);
            // The reward is reported as code 2001 with the Reward's string form wrapped in the
            // adapter tag.
            callback(2001, Yodo1Mas.AdType.Reward, TAG + ":{" + result + "}");
        }
    };

    /**
     * Mirrors rewardListener for the interstitial. Only the open, close and failure events reach
     * callback.
     */
    private final InterstitialEventListener interstitialListener = new InterstitialEventListener() {
        @Override
        public void onInterstitialLoaded() {
            Log.d(TAG, "method: onInterstitialLoaded");
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onInterstitialFailedToLoad(@NonNull AdRequestError adRequestError) {
            // Same failure sequence as the reward path: track FAIL, report -600202, call
            // nextInterstitial, then schedule a delayed reload.
            String result = "method: onInterstitialFailedToLoad, error:" + adRequestError.getDescription();
            Log.d(TAG, result);
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + result + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);
            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "method: onAdOpened");
            callback(1001, Yodo1Mas.AdType.Interstitial, "method: onAdOpened");
        }

        @Override
        public void onInterstitialShown() {
            Log.d(TAG, "method: onInterstitialShown");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "method: onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "method: onAdClosed");
            // Reports code 1002 and then reloads at once, so the next show finds a request already
            // under way.
            callback(1002, Yodo1Mas.AdType.Interstitial, "method: onAdClosed");
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialDismissed() {
            Log.d(TAG, "method: onAdDismissed");
        }
    };

    /**
     * Determine whether the banner advert has been loaded
     * <p>
     * 判断横幅广告是否已加载的方法
     *
     * @return true: 广告已加载, false:广告未加载
     */
    @Keep
    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // Banner readiness comes from bannerState, which bannerListener sets, not from the view
        // itself. onAdOpened resets it to NONE, so a banner that has been opened no longer counts
        // as loaded.
        return null != bannerAd && bannerState == AdvertState.LOADED;
    }

    /**
     * Load Banner Advertising
     * <p>
     * 加载横幅广告的方法
     *
     * @param activity 上下文类, 例如, activity
     */
    @Override
    public void loadBannerAdvert(@NonNull final Activity activity) {
        super.loadBannerAdvert(activity);
        super.loadBannerAdvert(activity);
        if (!isInitSDK()) {
            return;
        }
        final AdId adId = getBannerAdId();
        // Created once with bannerListener and a fixed 320x50 size. Later loads do not change the
        // size.
        if (bannerAd == null) {
            bannerAd = new AdView(activity);
            bannerAd.setAdEventListener(bannerListener);
            bannerAd.setAdSize(AdSize.BANNER_320x50);
        }
        if (adId != null && !TextUtils.isEmpty(adId.adId)) {
            if (bannerAd.getBlockId() == null || !bannerAd.getBlockId().equals(adId.adId)) {
                bannerAd.setBlockId(adId.adId);
            }
        }
        // bannerState stops overlapping requests: a call while LOADING does nothing. Otherwise a
        // request is sent and the state moves to LOADING, and bannerListener later sets it to
        // LOADED or NONE.
        if (null != bannerAd && bannerState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.loadAd(new AdRequest.Builder().build());
            bannerState = AdvertState.LOADING;
        }
    }

    /**
     * Dismiss Banner Advertising
     * <p>
     * 解散横幅广告的方法
     *
     * @param autoReload true: 解散横幅广告并重新加载广告, false: 解散横幅广告
     */
    @Override
    public void dismissBannerAdvert(boolean autoReload) {
        super.dismissBannerAdvert(autoReload);
        // The view is always removed from the layout. Only with autoReload is it also destroyed,
        // reset to NONE and loaded again; otherwise the view and its state are kept.
        if (null != bannerAd) {
            Yodo1MasBanner.removeBanner(bannerAd);
            if (autoReload) {
                bannerAd.destroy();
                bannerAd = null;
                bannerState = AdvertState.NONE;
                loadBannerAdvert();
            }
        }
    }

    /**
     * Show Banner Advertising
     * <p>
     * 展示横幅广告的方法
     *
     * @param activity 上下文类, 例如, activity
     * @param args     Advert parameter, nullable {@link JSONObject}
     * @param callback Callback for Advert {@link AdvertCallback}
     */
    @Keep
    @Override
    public void showBannerAdvert(@NonNull Activity activity, @Nullable JSONObject args, @Nullable final AdvertCallback callback) {
        super.showBannerAdvert(activity, args, callback);
        // Passes the same reused view to Yodo1MasBanner along with the caller's args, which may be
        // null.
        if (isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            Log.d(TAG, "method: showBannerAdvert, show banner ad...");
            Yodo1MasBanner.showBanner(activity, bannerAd, args);
        }
    }

    /**
     * Unlike the other two listeners, this one updates bannerState, which both the loaded check
     * and the LOADING guard depend on.
     */
    private final AdEventListener bannerListener = new AdEventListener() {
        @Override
        public void onAdLoaded() {
            Log.d(TAG, "method: onAdLoaded");
            // LOADED is set before code 1003 is reported, so anything that reacts to the callback
            // already sees isBannerAdvertLoaded as true.
            bannerState = AdvertState.LOADED;
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
            callback(1003, Yodo1Mas.AdType.Banner, TAG + ":{method: onAdLoaded}");
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            // The message uses the error's toString rather than its description, unlike the other
            // failure handlers.
            String result = "method: onAdFailedToLoad, error: " + adRequestError.toString();
            Log.d(TAG, result);
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + result + "}");
            callback(error, Yodo1Mas.AdType.Banner);

            // The state is reset to NONE before the delayed reload, so the LOADING guard in
            // loadBannerAdvert does not block it.
            nextBanner();
            bannerState = AdvertState.NONE;
            loadBannerAdvertDelayed();
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "method: onAdOpened");
            // Clearing the state here makes isBannerAdvertLoaded false after an open and lets the
            // next load send a new request.
            bannerState = AdvertState.NONE;
            callback(1001, Yodo1Mas.AdType.Banner, TAG + ":{method: onAdOpened}");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "method: onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "method: onAdClosed");
            // A banner close only reports code 1002. Unlike the reward and interstitial listeners,
            // it does not reload.
            callback(1002, Yodo1Mas.AdType.Banner, TAG + ":{method: onAdClosed}");
        }
    };

}
