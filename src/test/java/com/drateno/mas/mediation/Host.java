/*
 * Stands in for the host in the adapter tests. The constructor spreads ids over the formats in
 * pairs, and setNetwork switches Robolectric's shadow connectivity. banner() reads the view last
 * added to the activity's content, which is where Yodo1MasBanner puts banners. answers keeps the
 * order of the answers for assertions, while messages keeps their text to search.
 */
package com.drateno.mas.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.mas.Yodo1Mas.AdType;
import com.drateno.mas.error.Yodo1MasError;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation host's part in the adapter tests: an activity, a config with two ids a format,
 * and a record of every answer, such as "init mytarget", "Reward 1001" or "Reward error -600202".
 */
public class Host implements Yodo1MasAdapterBase.InitCallback, Yodo1MasAdapterBase.AdvertCallback {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
    public final List<String> answers = new ArrayList<>();
    public final StringBuilder messages = new StringBuilder();
    private final ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
    /**
     * Captured at construction so that setNetwork(true) restores the same network info.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    public Host(String... ids) {
        for (int i = 0; i < ids.length; i++) {
            // Indices 0-1 go to reward, 2-3 to interstitial and all later ones to banner, so
            // Host("", "", "", "") has two empty reward ids, two empty interstitial ids and no
            // banner id.
            List<Yodo1MasAdapterBase.AdId> list = i < 2 ? config.rewardAdIds : i < 4 ? config.interstitialAdIds : config.bannerAdIds;
            list.add(new Yodo1MasAdapterBase.AdId(ids[i]));
        }
    }

    /** Takes the device's active network away, or gives it back. */
    public void setNetwork(boolean up) {
        shadowOf(connectivity).setActiveNetworkInfo(up ? network : null);
    }

    public View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addView appends, so the last child is the latest banner; the result is null when the
        // content is empty.
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    @Override
    public void onAdapterInitSuccessful(String advertCode) {
        answers.add("init " + advertCode);
    }

    @Override
    public void onAdvertEvent(AdType type, int code, String message) {
        answers.add(type + " " + code);
        messages.append(message).append('\n');
    }

    @Override
    public void onAdvertError(AdType type, Yodo1MasError error) {
        answers.add(type + " error " + error.getCode());
        messages.append(error.getMessage()).append('\n');
    }
}
