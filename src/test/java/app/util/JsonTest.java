/*
 * Robolectric tests of AppUtils' JSON helpers: JSONObject-to-Bundle conversion, JsonReader
 * parsing, JsonWriter output, path lookups and the ad-unit rule matcher. Several assertions read
 * ShadowLog entries under "Ads", the tag AdLog writes to, so they depend on the helpers logging
 * through it. findsEffectiveAdUnit toggles a flag in ConfigRegistry.instance and restores false in
 * finally, because that map is shared across the process.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.google.android.gms.internal.ads.hp0;
import com.google.android.gms.internal.ads.oe;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adconfig.ConfigRegistry;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

    @Test
    public void convertsJsonToBundle() throws Exception {
        Bundle bundle = AppUtils.jsonToBundle(new JSONObject("{\"s\":\"x\",\"b\":true,\"i\":1,\"l\":5000000000,"
                + "\"d\":1.5,\"o\":{\"k\":\"v\"},\"objs\":[{\"a\":1},null],\"nums\":[1,2.5],\"strs\":[\"a\",null],"
                + "\"bools\":[true,false],\"empty\":[],\"nul\":null,\"nulls\":[null,null]}"));
        assertEquals("x", bundle.getString("s"));
        assertTrue(bundle.getBoolean("b"));
        assertEquals(1, bundle.getInt("i"));
        // 5000000000 is beyond int range, so it must come back as a long.
        assertEquals(5000000000L, bundle.getLong("l"));
        assertEquals(1.5, bundle.getDouble("d"), 0);
        assertEquals("v", bundle.getBundle("o").getString("k"));
        Parcelable[] objects = bundle.getParcelableArray("objs");
        assertEquals(1, ((Bundle) objects[0]).getInt("a"));
        // A null element of an object array stays null in the Parcelable array.
        assertNull(objects[1]);
        // Numeric arrays become double arrays even when an element is whole, as 1 is here.
        assertArrayEquals(new double[] {1, 2.5}, bundle.getDoubleArray("nums"), 0);
        assertArrayEquals(new String[] {"a", null}, bundle.getStringArray("strs"));
        assertArrayEquals(new boolean[] {true, false}, bundle.getBooleanArray("bools"));
        assertFalse(bundle.containsKey("empty") || bundle.containsKey("nul") || bundle.containsKey("nulls"));
        // Empty arrays, JSON null and all-null arrays are left out, so 13 keys minus these 3 gives
        // 10.
        assertEquals(10, bundle.size());
        List<ShadowLog.LogItem> warnings = ShadowLog.getLogsForTag("Ads");
        // The conversion must leave exactly two entries under "Ads", the first one a warning.
        assertEquals(2, warnings.size());
        assertEquals(Log.WARN, warnings.get(0).type);
        assertNull(AppUtils.jsonToBundle(null));
    }

    static JsonReader reader(String json) {
        return new JsonReader(new StringReader(json));
    }

    @Test
    public void readsJsonFromReader() throws Exception {
        JSONObject read = AppUtils.readJsonObject(reader("{\"a\":[1,\"s\",true,{\"b\":{}},[]],\"n\":2}"));
        JSONArray array = read.getJSONArray("a");
        // Numbers read as Double, so 1 comes back as 1.0 and 2 as 2.0.
        assertEquals(1.0, array.get(0));
        assertEquals(2.0, read.get("n"));
        assertEquals("s", array.get(1));
        assertEquals(true, array.get(2));
        assertEquals(0, array.getJSONObject(3).getJSONObject("b").length());
        assertEquals(0, array.getJSONArray(4).length());
        // A JSON null in an array or an object is rejected with IllegalStateException rather than
        // stored.
        assertThrows(IllegalStateException.class, () -> AppUtils.readJsonArray(reader("[1,null]")));
        assertThrows(IllegalStateException.class, () -> AppUtils.readJsonObject(reader("{\"a\":null}")));
        assertEquals(Arrays.asList("a", "b"), AppUtils.readStringList(reader("[\"a\",\"b\"]")));
        // readStringList accepts only strings; a boolean element throws.
        assertThrows(IllegalStateException.class, () -> AppUtils.readStringList(reader("[\"a\",true]")));
    }

    @Test
    public void writesJson() throws Exception {
        String json = "{\"a\":[1,\"s\",false,{\"b\":2.5},[]],\"c\":{}}";
        // The written string must match the input exactly, including key order, the empty
        // containers and 2.5.
        assertEquals(json, AppUtils.toJsonString(new hp0(new JSONObject(json))));
        assertNull(AppUtils.toJsonString(null));

        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("l", Arrays.asList(1, "x", null, new hp0(new JSONObject("{\"k\":true}"))));
        map.put(3, "dropped");
        map.put("u", new Object());
        StringWriter out = new StringWriter();
        AppUtils.writeJsonValue(new JsonWriter(out), map);
        // The Integer key 3 is dropped, the plain Object value is written as null, and the hp0
        // list element is written as {"k":true}.
        assertEquals("{\"l\":[1,\"x\",null,{\"k\":true}],\"u\":null}", out.toString());

        JSONObject withNull = new JSONObject("{\"n\":null}");
        // JSONObject.NULL as a value makes writeJsonObject throw IOException; toJsonString turns
        // that into null and an ERROR entry under "Ads".
        assertThrows(IOException.class, () -> AppUtils.writeJsonObject(new JsonWriter(new StringWriter()), withNull));
        assertNull(AppUtils.toJsonString(new hp0(withNull)));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Ads").get(0).type);
    }

    @Test
    public void followsJsonPaths() throws Exception {
        JSONObject json = new JSONObject("{\"a\":{\"b\":true},\"x\":1}");
        assertTrue(AppUtils.optBooleanPath(json, "a", "b"));
        // A missing key anywhere on the path gives false.
        assertFalse(AppUtils.optBooleanPath(json, "m", "n", "b"));
        // x holds 1, not an object, so descending through it gives false.
        assertFalse(AppUtils.optBooleanPath(json, "x", "b"));
        assertSame(json.getJSONObject("a"), AppUtils.getOrCreateObject("a", json));
        // For a key holding a non-object, a new empty object replaces the value in place and is
        // returned.
        JSONObject created = AppUtils.getOrCreateObject("x", json);
        assertSame(created, json.get("x"));
        assertEquals(0, created.length());

        ArrayList<Object> list = new ArrayList<>(List.of("o"));
        // Strings are appended to the given list, and that same list is returned; a null list
        // makes a new one, as the next line shows.
        assertSame(list, AppUtils.jsonArrayToStringList(new JSONArray("[\"p\",\"q\"]"), list));
        assertEquals(List.of("o", "p", "q"), list);
        assertEquals(List.of("p"), AppUtils.jsonArrayToStringList(new JSONArray("[\"p\"]"), null));
    }

    @Test
    public void findsEffectiveAdUnit() throws Exception {
        JSONObject config = new JSONObject("{\"rules\":[{\"including\":[\"ca-app-pub-1\"],"
                + "\"excluding\":[\"ca-app-pub-1/9\"],\"effective_ad_unit_id\":\"first\"},"
                + "{\"including\":[\"[\",\"CA-APP\"],\"effective_ad_unit_id\":\"second\"}]}");
        // ca-app-pub-1/2 matches one of rule one's including patterns and none of its excluding
        // ones, so the result is "first".
        assertEquals("first", AppUtils.findEffectiveAdUnitId(config, "ca-app-pub-1/2", "rules"));
        // With no matching rule the result is an empty string, not null.
        assertEquals("", AppUtils.findEffectiveAdUnitId(config, "other", "rules"));
        assertEquals("", AppUtils.findEffectiveAdUnitId(config, "ca-app-pub-1/2", "missing"));
        // Rule one excludes this id; rule two's "[" is not a valid regex, and the
        // PatternSyntaxException is reported under the tag read next instead of ending the lookup.
        assertEquals("", AppUtils.findEffectiveAdUnitId(config, "ca-app-pub-1/9", "rules"));
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("RtbAdapterMap.hasAtleastOneRegexMatch").get(0);
        assertTrue(report.throwable instanceof PatternSyntaxException);
        ConfigRegistry.instance.flags.put(oe.U8, true);
        try {
            // With the flag under oe.U8 true, the same id resolves to "second", so the flag
            // changes how rule two's patterns match.
            assertEquals("second", AppUtils.findEffectiveAdUnitId(config, "ca-app-pub-1/9", "rules"));
        } finally {
            ConfigRegistry.instance.flags.put(oe.U8, false);
        }
    }
}
