// Stand-in for com.facebook.ads.a.ag of the old Audience Network SDK (no served version has it):
// the empty-string test.
package com.facebook.ads.a;

public class ag {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
