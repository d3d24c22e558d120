/*
 * Stand-in for outside code: holds a JSON object in d.
 */
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public class hp0 {
    public final JSONObject d;

    public hp0(JSONObject d) {
        this.d = d;
    }
}
