// Stand-in for com.facebook.ads.a.b.a of the old Audience Network SDK (no served version has it):
// the click action types.
package com.facebook.ads.a.b;

public enum a {
    OPEN_LINK
}
