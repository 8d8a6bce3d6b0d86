/*
 * Drives the MyTarget adapter over the SDK stubs, with a fresh Host holding two ids per format and
 * a fresh adapter for each test. init() initialises, idles so the loads finish, and drops the init
 * answer, so later asserts see only answers of shows and loads. idle() runs only tasks that are
 * due now, while idleFor advances the clock to fire delayed reloads. Yodo1MasHelper and
 * MyTargetPrivacy hold static state, so the privacy test sets every flag it checks.
 */
package com.drateno.mas.mediation.mytarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Host;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasMyTargetAdapterTest {
    private final Host host = new Host("101", "102", "201", "202", "301", "302");
    private final Yodo1MasMyTargetAdapter adapter = new Yodo1MasMyTargetAdapter();

    private void init() {
        adapter.initSDK(host.activity, host.config, host);
        idle();
        // List.remove(Object) drops only the first matching entry.
        host.answers.remove("init mytarget");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initialiseLoadsAllFormatsOnceAndAnswersEveryCall() {
        // Set before initSDK so that the consent value initialisation pushes into MyTargetPrivacy
        // is known.
        Yodo1MasHelper.getInstance().setGDPRUserConsent(true);
        adapter.initSDK(host.activity, host.config, host);
        idle();
        assertTrue(MyTargetPrivacy.isUserConsent());
        assertTrue(adapter.isRewardAdvertLoaded() && adapter.isInterstitialAdvertLoaded() && adapter.isBannerAdvertLoaded());

        // A second initSDK answers again right away without idling and starts no second round of
        // loads.
        adapter.initSDK(host.activity, host.config, host);
        assertTrue("no second round of loads", adapter.isRewardAdvertLoaded());
        assertEquals(List.of("init mytarget", "init mytarget"), host.answers);
    }

    @Test
    public void privacyFlagsReachMyTarget() {
        Yodo1MasHelper helper = Yodo1MasHelper.getInstance();
        helper.setGDPRUserConsent(true);
        helper.setCCPADoNotSell(false);
        helper.setCOPPAAgeRestricted(true);
        adapter.updatePrivacy();
        assertTrue(MyTargetPrivacy.isUserConsent() && !MyTargetPrivacy.isCcpaUserConsent() && MyTargetPrivacy.isUserAgeRestricted());

        helper.setGDPRUserConsent(false);
        helper.setCCPADoNotSell(true);
        helper.setCOPPAAgeRestricted(false);
        adapter.updatePrivacy();
        assertTrue(!MyTargetPrivacy.isUserConsent() && MyTargetPrivacy.isCcpaUserConsent() && !MyTargetPrivacy.isUserAgeRestricted());
    }

    @Test
    public void rewardedShowsRewardsClosesAndReloads() {
        init();
        adapter.showRewardAdvert(host.activity, null, host);
        idle();
        // One rewarded show yields three answers in this order; after the last one the adapter has
        // reloaded, so the format is loaded again.
        assertEquals(List.of("Reward 1001", "Reward 2001", "Reward 1002"), host.answers);
        assertTrue("reloaded after close", adapter.isRewardAdvertLoaded());

        // Changes the id object in place; the next load uses slot 111, as the display message
        // checked below shows.
        host.config.rewardAdIds.get(0).adId = "111";
        adapter.loadRewardAdvert(host.activity);
        idle();
        adapter.showRewardAdvert(host.activity, null, host);
        idle();
        assertTrue(host.messages.toString().contains("onDisplay, reward: myTarget slot 111"));

        adapter.dismissRewardAdvert();
        assertFalse(adapter.isRewardAdvertLoaded());
        // A load that is dismissed before the looper runs and then started again must still end
        // loaded.
        adapter.loadRewardAdvert(host.activity);
        adapter.dismissRewardAdvert();
        adapter.loadRewardAdvert(host.activity);
        idle();
        assertTrue("dismissed while loading, then loaded anew", adapter.isRewardAdvertLoaded());
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        init();
        adapter.showInterstitialAdvert(host.activity, null, host);
        idle();
        assertEquals(List.of("Interstitial 1001", "Interstitial 1002"), host.answers);
        assertTrue(adapter.isInterstitialAdvertLoaded());

        adapter.dismissInterstitialAdvert();
        adapter.loadInterstitialAdvert(host.activity);
        adapter.dismissInterstitialAdvert();
        adapter.loadInterstitialAdvert(host.activity);
        idle();
        assertTrue("dismissed while loading, then loaded anew", adapter.isInterstitialAdvertLoaded());
    }

    @Test
    public void bannerShowsDetachesAndReloadsOnDestroy() {
        init();
        adapter.showBannerAdvert(host.activity, null, host);
        // The view is attached during the show call itself, but its 1001 answer arrives only after
        // idling, because the stub posts onShow once the view is attached.
        View banner = host.banner();
        assertTrue(banner instanceof MyTargetView);
        idle();
        assertEquals(List.of("Banner 1001"), host.answers);

        // false only detaches the view: no reload follows, so the answer count stays at 1.
        adapter.dismissBannerAdvert(false);
        assertNull(host.banner());
        idle();
        assertEquals("kept, not reloaded", 1, host.answers.size());

        // true destroys the view and loads a new one, which answers 1003; the next show attaches
        // that new view.
        adapter.dismissBannerAdvert(true);
        idle();
        assertEquals(List.of("Banner 1001", "Banner 1003"), host.answers);
        adapter.showBannerAdvert(host.activity, null, host);
        assertNotSame(banner, host.banner());
    }

    @Test
    public void activityDestroyedDropsBannerAndNextLoadUsesNewActivity() {
        // No idle follows initSDK, so the loads are still pending when the activity is destroyed.
        // The later load must finish on the new activity, and the banner shown there takes that
        // activity as its context.
        adapter.initSDK(host.activity, host.config, host);
        adapter.onActivityDestroy(host.activity);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.loadBannerAdvert(next);
        idle();
        assertTrue("destroyed while loading, then loaded anew", adapter.isBannerAdvertLoaded());
        adapter.showBannerAdvert(next, null, host);
        View banner = ((android.view.ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(next, banner.getContext());
    }

    @Test
    public void failedLoadMovesToNextIdAndReloadsAfterDelay() {
        // With no network, the loads inside init()'s idle fail before any show has stored a
        // callback. Those failures reach only the log, so the show answers just the not-loaded
        // error.
        host.setNetwork(false);
        init();
        adapter.showRewardAdvert(host.activity, null, host);
        assertEquals(List.of("Reward error " + Yodo1MasAdapterBase.ERROR_ADVERT_NOT_LOADED), host.answers);

        host.setNetwork(true);
        // One millisecond short of RELOAD_DELAY_MILLIS nothing has reloaded; the last millisecond
        // fires the delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yodo1MasAdapterBase.RELOAD_DELAY_MILLIS - 1));
        assertFalse(adapter.isRewardAdvertLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(adapter.isRewardAdvertLoaded());
        adapter.showRewardAdvert(host.activity, null, host);
        idle();
        // The failure moved the cursor, so the reload used the second id, 102.
        assertTrue(host.messages.toString().contains("onDisplay, reward: myTarget slot 102"));
    }

    @Test
    public void failedLoadReportsErrorAndEmptyIdStartsNoLoad() {
        host.setNetwork(false);
        // The show runs before idling, so it answers not-loaded and stores the callback; the load
        // failure then reaches that callback as -600202.
        adapter.initSDK(host.activity, host.config, null);
        adapter.showInterstitialAdvert(host.activity, null, host);
        idle();
        assertEquals(List.of("Interstitial error " + Yodo1MasAdapterBase.ERROR_ADVERT_NOT_LOADED, "Interstitial error -600202"), host.answers);

        // Two empty ids each for reward and interstitial. Init still answers, but the reward show
        // gets only the not-loaded error and no -600202, so no load was attempted.
        Host empty = new Host("", "", "", "");
        Yodo1MasMyTargetAdapter other = new Yodo1MasMyTargetAdapter();
        other.initSDK(empty.activity, empty.config, empty);
        idle();
        other.showRewardAdvert(empty.activity, null, empty);
        idle();
        assertEquals(List.of("init mytarget", "Reward error " + Yodo1MasAdapterBase.ERROR_ADVERT_NOT_LOADED), empty.answers);
    }
}
