/*
 * Sets up process-wide services when the application starts. Branch and PreferenceManager are
 * initialised on the main thread, and then a background task fetches the advertising ID into the
 * static AAID field.
 */
package garrevik.paradva.supervolume;

import android.app.Application;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.branch.referral.Branch;

import java.io.IOException;

import garrevik.paradva.supervolume.util.PreferenceManager;

public class App extends Application {
    /**
     * Keeps its initial value until the background lookup finishes. It becomes null if the lookup
     * returns no info, and stays unchanged if the lookup throws.
     */
    public static String AAID = "";
    @Override
    public void onCreate() {
        super.onCreate();

        Branch.getAutoInstance(this);
        PreferenceManager.init(this);

        // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs on
        // AsyncTask's executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final AdvertisingIdClient.Info idInfo;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    AAID = idInfo != null ? idInfo.getId() : null;

                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {

                }
            }
        });

    }
}
