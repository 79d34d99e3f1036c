package analytics.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

    /**
     * VersionNameProvider retrieves the application version, either set manually or read from the
     * package info.
     */
    public class VersionNameProvider implements Preferences.PreferenceListener {
        public String versionName;

        /** Version computed from the package info, cached after the first lookup */
        public String cachedVersion;

        public static VersionNameProvider instance;

        public VersionNameProvider() {
            Preferences preferences = ConfigStore.getPreferences();
            // A manually set name overrides the package value; listening keeps it current.
            versionName = (String) preferences.get("VersionName");
            preferences.register("VersionName", this);
        }

        /**
         * Lazily created once under the class lock.
         */
        public static synchronized VersionNameProvider getInstance() {
            if (instance == null) {
                instance = new VersionNameProvider();
            }

            return instance;
        }

        @Override
        public void onValueChanged(String key, Object value) {
            if (key.equals("VersionName")) {
                versionName = (String) value;
            }
        }

        public synchronized String getVersionName() {
            // First, try the manually set value
            if (!TextUtils.isEmpty(versionName)) {
                return versionName;
            } else {
                // Cache the computed version so the package manager is not queried every time.
                if (!TextUtils.isEmpty(cachedVersion)) {
                    return cachedVersion;
                }

                // Kept when the lookup fails or gives neither a name nor a nonzero code.
                String appVersion = "Unknown";
                try {
                    Context context = AgentCore.instance.appContext;
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // A version name is preferred; a nonzero version code is the fallback.
                    if (pi.versionName != null) {
                        appVersion = pi.versionName;
                    } else if (pi.versionCode != 0) {
                        appVersion = Integer.toString(pi.versionCode);
                    }
                } catch (Throwable t) {
                    Log.getStackTraceString(t);
                }

                // Even "Unknown" is cached, so a failed lookup is not retried.
                cachedVersion = appVersion;
                return appVersion;
            }
        }
    }
