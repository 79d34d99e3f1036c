/*
 * Kinds of device identifier, each with a numeric code and a flag for whether its value may be
 * cached.
 */
package analytics.core;

public enum DeviceIdType {

    DeviceId(0, true),
    Sha1Imei(5, false),
    AndroidAdvertisingId(13, true);

    public final int code;
    public final boolean cacheable;

    private DeviceIdType(int code, boolean isCacheable) {
        this.code = code;
        this.cacheable = isCacheable;
    }
}
