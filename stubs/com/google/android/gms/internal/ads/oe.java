/*
 * Stand-in for outside code: flag keys. U8 makes ad-unit patterns case-insensitive.
 */
package com.google.android.gms.internal.ads;

public final class oe {
    public static final String U8 = "ad_unit_patterns_case_insensitive";

    private oe() {
    }
}
