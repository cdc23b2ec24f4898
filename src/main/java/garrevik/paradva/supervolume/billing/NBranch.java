package garrevik.paradva.supervolume.billing;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.branch.referral.util.BranchEvent;

import garrevik.paradva.supervolume.App;

/**
 * Logs one Branch custom event per step, with the saved referral channel and the advertising id
 * when they are known.
 */
public class NBranch {
    public static void Event(Context context, String name) {
        BranchEvent event = new BranchEvent(name);
        // The referral channel is kept in the default preferences; when it is absent it reads as
        // empty.
        String channel = PreferenceManager.getDefaultSharedPreferences(context).getString("adChannel", "");
        // Empty values are left out rather than sent as blank properties, so an event may carry
        // neither one.
        if (!TextUtils.isEmpty(channel)) event.addCustomDataProperty("adChannel", channel);
        if (!TextUtils.isEmpty(App.AAID)) event.addCustomDataProperty("aaid", App.AAID);
        event.logEvent(context);
    }
}
