/*
 * Runs each adapter once end to end. It sets the shared privacy flags, gives the adapter one id
 * per format, prints its versions and initialises it. It then shows all three formats with a
 * printing callback and destroys the banner. Idling the main looper between steps delivers the
 * answers that the ad SDKs post before the next step begins; tasks delayed for later, such as
 * reloads after RELOAD_DELAY_MILLIS, stay queued.
 */
package com.drateno.mas.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas.AdType;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.mytarget.Yodo1MasMyTargetAdapter;
import com.drateno.mas.mediation.yandex.Yodo1MasYandexAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mediation host's part, shortly: run it with `mvn -B test -Dtest=MediationExample`. It
 * drives both adapters over the stand-in ad SDKs in stubs/ and prints every answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is one shared instance, so these flags hold for both adapters and are set
        // before either adapter is initialised.
        Yodo1MasHelper.getInstance().setGDPRUserConsent(true);
        Yodo1MasHelper.getInstance().setCCPADoNotSell(false);
        Yodo1MasHelper.getInstance().setCOPPAAgeRestricted(false);
        play(activity, new Yodo1MasMyTargetAdapter(), "101", "201", "301");
        play(activity, new Yodo1MasYandexAdapter(), "R-1", "I-1", "B-1");
    }

    private static void play(Activity activity, Yodo1MasAdapterBase adapter, String reward, String interstitial, String banner) {
        Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
        config.rewardAdIds.add(new Yodo1MasAdapterBase.AdId(reward));
        config.interstitialAdIds.add(new Yodo1MasAdapterBase.AdId(interstitial));
        config.bannerAdIds.add(new Yodo1MasAdapterBase.AdId(banner));
        // Prefixes each printed answer with the adapter's code, since both adapters print to the
        // same output.
        Yodo1MasAdapterBase.AdvertCallback callback = new Yodo1MasAdapterBase.AdvertCallback() {
            @Override
            public void onAdvertEvent(AdType type, int code, String message) {
                System.out.println(adapter.getAdvertCode() + " " + type + " event " + code + ": " + message);
            }

            @Override
            public void onAdvertError(AdType type, Yodo1MasError error) {
                System.out.println(adapter.getAdvertCode() + " " + type + " error " + error.getCode() + ": " + error.getMessage());
            }
        };
        System.out.println(adapter.getAdvertCode() + " adapter " + adapter.getMediationVersion() + ", SDK " + adapter.getSDKVersion());
        adapter.initSDK(activity, config, code -> System.out.println("init answer: " + code));
        shadowOf(Looper.getMainLooper()).idle();
        // Shows come right after the init idle, so a format whose load has not succeeded answers
        // with the not-loaded error instead.
        adapter.showRewardAdvert(activity, null, callback);
        adapter.showInterstitialAdvert(activity, null, callback);
        adapter.showBannerAdvert(activity, null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // With true the banner is destroyed; the adapter tests show that a new one is then loaded.
        adapter.dismissBannerAdvert(true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
