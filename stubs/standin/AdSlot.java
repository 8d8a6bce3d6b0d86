package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Stand-in for an ad network's delivery, shared by the MyTarget and Yandex SDK stand-ins in
 * stubs/ (ad services are not rebuilt). A request fills unless the device has no active network;
 * every answer comes later on the main looper, never inside the call that caused it, and a
 * destroyed ad answers nothing more.
 */
public final class AdSlot {
    private final Context context;
    private boolean loaded;
    private boolean destroyed;

    public AdSlot(Context context) {
        this.context = context;
    }

    public void load(Runnable onFilled, Consumer<String> onFailed) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() == null) {
            post(() -> onFailed.accept("no active network"));
        } else {
            post(() -> {
                loaded = true;
                onFilled.run();
            });
        }
    }

    /** True from a filled load until the ad is shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad: its events follow in order, as for a user who watches it to the end and closes it. */
    public void show(Runnable... events) {
        if (loaded) {
            loaded = false;
            for (Runnable event : events) {
                post(event);
            }
        }
    }

    public void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                event.run();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
