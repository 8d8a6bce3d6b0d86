/*
 * Drives the Yandex adapter over the SDK stubs, with a fresh Host holding ids R-1 to B-2 and a
 * fresh adapter for each test. init() passes a null init callback, so no init answer enters the
 * list, and it idles so the loads finish. Unlike the MyTarget tests, the first init here answers
 * only after the looper runs, and the loads begin after that answer.
 */
package com.drateno.mas.mediation.yandex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Host;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasYandexAdapterTest {
    /**
     * Suffix of the not-loaded answer as Host formats it, " error -600201".
     */
    private static final String NOT_LOADED = " error " + Yodo1MasAdapterBase.ERROR_ADVERT_NOT_LOADED;
    private final Host host = new Host("R-1", "R-2", "I-1", "I-2", "B-1", "B-2");
    private final Yodo1MasYandexAdapter adapter = new Yodo1MasYandexAdapter();

    private void init() {
        adapter.initSDK(host.activity, host.config, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initialiseLoadsAfterCompletionAndAnswersRepeatAtOnce() {
        adapter.initSDK(host.activity, host.config, host);
        // Nothing answers and nothing loads until the looper runs, because initialisation
        // completes asynchronously.
        assertTrue(host.answers.isEmpty());
        assertFalse(adapter.isRewardAdvertLoaded());
        idle();
        assertTrue(adapter.isRewardAdvertLoaded() && adapter.isInterstitialAdvertLoaded() && adapter.isBannerAdvertLoaded());

        // The repeat answers at once, giving two answers without another idle.
        adapter.initSDK(host.activity, host.config, host);
        assertEquals(List.of("init yandex", "init yandex"), host.answers);
    }

    @Test
    public void privacyConsentReachesMobileAds() {
        Yodo1MasHelper.getInstance().setGDPRUserConsent(true);
        adapter.updatePrivacy();
        assertTrue(MobileAds.isUserConsent());
        Yodo1MasHelper.getInstance().setGDPRUserConsent(false);
        adapter.updatePrivacy();
        assertFalse(MobileAds.isUserConsent());
    }

    @Test
    public void rewardedShowsRewardsClosesAndReloads() {
        init();
        adapter.showRewardAdvert(host.activity, null, host);
        idle();
        assertEquals(List.of("Reward 1001", "Reward 2001", "Reward 1002"), host.answers);
        assertTrue("reloaded after close", adapter.isRewardAdvertLoaded());

        // Dismiss clears the loaded advert; after a fresh load, the next show adds three more
        // answers, six in all.
        adapter.dismissRewardAdvert();
        assertFalse(adapter.isRewardAdvertLoaded());
        adapter.loadRewardAdvert(host.activity);
        idle();
        adapter.showRewardAdvert(host.activity, null, host);
        idle();
        assertEquals(6, host.answers.size());
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        init();
        adapter.showInterstitialAdvert(host.activity, null, host);
        idle();
        assertEquals(List.of("Interstitial 1001", "Interstitial 1002"), host.answers);
        assertTrue(adapter.isInterstitialAdvertLoaded());
    }

    @Test
    public void bannerIs320x50AndDismissKeepsOrReloads() {
        init();
        adapter.showBannerAdvert(host.activity, null, host);
        View banner = host.banner();
        assertTrue(banner instanceof AdView);
        // Measured unconstrained, the view keeps its own size of 320 by 50 dp, converted with the
        // screen density; at a density of 2 that is 640 by 100 pixels.
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float density = host.activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), banner.getMeasuredWidth());
        assertEquals(Math.round(50 * density), banner.getMeasuredHeight());

        // false detaches the view and keeps it, so the next show attaches the very same instance.
        adapter.dismissBannerAdvert(false);
        assertNull(host.banner());
        adapter.showBannerAdvert(host.activity, null, host);
        assertSame("kept", banner, host.banner());

        // true removes and replaces the view. The only answer in the list is the 1003 after the
        // reload, so no answer of the first show is recorded.
        adapter.dismissBannerAdvert(true);
        assertNull(host.banner());
        idle();
        assertEquals(List.of("Banner 1003"), host.answers);
        adapter.showBannerAdvert(host.activity, null, host);
        assertNotSame(banner, host.banner());
    }

    @Test
    public void failedLoadReportsErrorMovesToNextIdAndReloadsThatFormat() {
        host.setNetwork(false);
        adapter.initSDK(host.activity, host.config, null);
        // These shows run before any load finishes, so each format first answers not-loaded and
        // stores its callback. The failed loads then each answer -600202 and move that format's
        // cursor to its second id.
        adapter.showRewardAdvert(host.activity, null, host);
        adapter.showInterstitialAdvert(host.activity, null, host);
        adapter.showBannerAdvert(host.activity, null, host);
        idle();
        assertEquals(List.of("Reward" + NOT_LOADED, "Interstitial" + NOT_LOADED, "Banner" + NOT_LOADED,
                "Reward error -600202", "Interstitial error -600202", "Banner error -600202"), host.answers);
        assertEquals("R-2", adapter.getRewardAdId().adId);
        assertEquals("I-2", adapter.getInterstitialAdId().adId);
        assertEquals("B-2", adapter.getBannerAdId().adId);

        host.setNetwork(true);
        // After exactly RELOAD_DELAY_MILLIS with the network back, every format reloads from its
        // second id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yodo1MasAdapterBase.RELOAD_DELAY_MILLIS));
        assertTrue(adapter.isRewardAdvertLoaded() && adapter.isInterstitialAdvertLoaded() && adapter.isBannerAdvertLoaded());
    }

    @Test
    public void noIdInConfigMakesNoRequest() {
        // A Host with no ids leaves every list empty, so the adapter makes no request and the
        // shows answer only not-loaded.
        Host empty = new Host();
        Yodo1MasYandexAdapter other = new Yodo1MasYandexAdapter();
        other.initSDK(empty.activity, empty.config, null);
        idle();
        other.showRewardAdvert(empty.activity, null, empty);
        other.showInterstitialAdvert(empty.activity, null, empty);
        assertEquals(List.of("Reward" + NOT_LOADED, "Interstitial" + NOT_LOADED), empty.answers);
    }
}
