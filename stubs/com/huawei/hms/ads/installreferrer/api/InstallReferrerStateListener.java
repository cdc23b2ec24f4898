// Stand-in (stubs/): the listener interface of Huawei's install-referrer library, which no registry
// here serves. Branch's classes name it, so the JVM must load it before Branch starts.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
