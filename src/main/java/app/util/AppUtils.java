/*
 * Gathers unrelated static helpers. These cover binary dex-profile reading and writing in several
 * versioned layouts, ID3 tag frame parsing, and conversion between org.json values,
 * android.util.JsonReader/JsonWriter and Bundle, plus precondition checks and device, resource and
 * hashing utilities. Profile data flows from readProfile or readBaselineProfile through
 * readProfileLines, readProfileKeys or readProfileEntries into DexProfile objects, and back out
 * through writeProfileData, which relies on buildProfileBytes, buildProfileKey and the writeXxx
 * helpers. ID3 decoding is driven by parseId3Frame, which recurses for chapter frames and uses
 * findEncodingEnd, decodeTextFrameValue and getCharsetForEncoding, while validateId3Frames walks
 * frame headers and then restores the start position. The only static fields written at run time
 * are the three reflective handles that applyRotation caches; subclasses supply findViewAt and
 * isReady.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.q3_2;

import com.google.android.gms.internal.ads.bp0;
import com.google.android.gms.internal.ads.ct0;
import com.google.android.gms.internal.ads.hp0;
import com.google.android.gms.internal.ads.i0_2;
import com.google.android.gms.internal.ads.i1_2;
import com.google.android.gms.internal.ads.j1_2;
import com.google.android.gms.internal.ads.ja0;
import com.google.android.gms.internal.ads.k1_2;
import com.google.android.gms.internal.ads.l1_2;
import com.google.android.gms.internal.ads.lx0;
import com.google.android.gms.internal.ads.m1_2;
import com.google.android.gms.internal.ads.my0;
import com.google.android.gms.internal.ads.n1_2;
import com.google.android.gms.internal.ads.o1_2;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pq0;
import com.google.android.gms.internal.ads.q1_2;
import com.google.android.gms.internal.ads.r1_2;
import com.google.android.gms.internal.ads.s1_2;
import com.google.android.gms.internal.ads.sx0;
import com.google.android.gms.internal.ads.t1;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import adconfig.ConfigRegistry;
import adlogging.AdLog;
import adruntime.AdRuntime;
import colors.ColorLoader;
import coroutines.Symbol;
import db.Checks;
import dispatch.Dispatcher;
import drawables.DrawableLoader;
import framefilters.FrameFilter;
import helpers.Helpers;
import models.Model;
import profiledata.DexProfile;
import profiledata.ProfileSection;
import profileformat.ProfileVersions;
import scrolling.ScrollBar;
import shapes.AlternateShapeStrategy;
import shapes.DefaultShapeStrategy;
import shapes.DrawableState;
import shapes.ShapeEncoder;
import shapes.ShapeStrategy;
import shapes.StatefulDrawable;
import textutil.TextUtil;
import views.ViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assorted static helpers.
 */
public abstract class AppUtils {

    /**
     * Filled lazily by applyRotation on its first call and reused afterwards; if any one of the
     * three is still null, all three are looked up again together.
     */
    public static Constructor rotationBuilderCtor;
    public static Method setRotationMethod;
    public static Method buildRotationMethod;
    /**
     * Lowercase hex digits indexed by a 4-bit value; bytesToHex looks up the high and low nibble
     * of each byte here, so 0x3F becomes "3f".
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final pq0 sharedPool = new pq0(16);
    public static final ja0 defaultExecutor = new ja0(0);
    public static final ja0 uiExecutor = new ja0(14);
    public static final ja0 backgroundExecutor = new ja0(26);
    public static final Dispatcher dispatcher = new Dispatcher(26);
    // "pro\0"
    public static final byte[] PROFILE_MAGIC = {'p', 'r', 'o', 0};
    // "prm\0"
    public static final byte[] METADATA_MAGIC = {'p', 'r', 'm', 0};
    public static final Symbol NONE = new Symbol("NONE");
    public static final Symbol PENDING = new Symbol("PENDING");
    public static final Symbol NO_OWNER = new Symbol("NO_OWNER");

    /**
     * Fills existing DexProfile entries from a metadata stream, with metaVersion choosing the
     * layout. With the byte-count metadata version the dex count comes from a width-1 c_2.A read
     * and readProfileKeys parses the payload; with the short-count version the count comes from
     * c_2.B and readProfileEntries parses it, with version passed through. Any other metaVersion
     * throws "Unsupported meta version". The data array is updated in place and returned, or an
     * empty array comes back when the payload is empty.
     */
    public static DexProfile[] readBaselineProfile(FileInputStream inputStream, byte[] metaVersion,
            byte[] version, DexProfile[] data) throws IOException {
        byte[] byteCountMetaVersion = ProfileVersions.METADATA_BYTE_COUNT_VERSION;
        if (Arrays.equals(metaVersion, byteCountMetaVersion)) {
            // The sectioned profile version is refused when it is paired with byte-count metadata,
            // before any byte of the stream is read.
            if (Arrays.equals(ProfileVersions.VERSION_SECTIONED, version)) {
                throw new IllegalStateException(
                        "Requires new Baseline Profile Metadata. Please rebuild the APK with Android"
                                + " Gradle Plugin 7.2 Canary 7 or higher");
            }
            if (!Arrays.equals(metaVersion, byteCountMetaVersion)) {
                throw new IllegalStateException("Unsupported meta version");
            }
            int numberOfDexFiles = (int) com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 1);
            long uncompressedDataSize = com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4);
            byte[] uncompressedData = com.facebook.imagepipeline.nativecode.c_2.y(inputStream,
                    (int) com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4), (int) uncompressedDataSize);
            // After the payload, a read that returns a byte value above zero throws; end of stream
            // (-1) passes.
            if (inputStream.read() > 0) {
                throw new IllegalStateException("Content found after the end of file");
            }
            try (ByteArrayInputStream bais = new ByteArrayInputStream(uncompressedData)) {
                return readProfileKeys(bais, numberOfDexFiles, data);
            }
        }
        // This path differs from the byte-count one only in how the dex count is read and in
        // parsing the payload with readProfileEntries, which also needs version.
        if (!Arrays.equals(metaVersion, ProfileVersions.METADATA_SHORT_COUNT_VERSION)) {
            throw new IllegalStateException("Unsupported meta version");
        }
        int numberOfDexFiles = com.facebook.imagepipeline.nativecode.c_2.B(inputStream);
        long uncompressedDataSize = com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4);
        byte[] uncompressedData = com.facebook.imagepipeline.nativecode.c_2.y(inputStream,
                (int) com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4), (int) uncompressedDataSize);
        if (inputStream.read() > 0) {
            throw new IllegalStateException("Content found after the end of file");
        }
        try (ByteArrayInputStream bais = new ByteArrayInputStream(uncompressedData)) {
            return readProfileEntries(bais, version, numberOfDexFiles, data);
        }
    }

    /**
     * Walks all but the last path element as nested objects through getNestedObject, then reads
     * the last one as a boolean key. For path ("a", "b") and {"a":{"b":true}} it returns true. A
     * missing level or a non-boolean leaf gives false. An empty path throws
     * ArrayIndexOutOfBoundsException at path[path.length - 1].
     */
    public static boolean optBooleanPath(JSONObject json, String... path) {
        JSONObject nestedObject = getNestedObject(json, path);
        return nestedObject != null && nestedObject.optBoolean(path[path.length - 1], false);
    }

    /**
     * Reads all per-dex name and class-count records first, then one delta-coded class index list
     * per dex, matching each name against profiles at the same position. Matching entries have
     * classCount and classIndexes overwritten, and the same array is returned.
     */
    public static DexProfile[] readProfileKeys(ByteArrayInputStream bais, int numberOfDexFiles,
            DexProfile[] profiles) throws IOException {
        // This is checked before the count check, so an empty payload returns an empty array even
        // when numberOfDexFiles disagrees with profiles.length.
        if (bais.available() == 0) {
            return new DexProfile[0];
        }
        if (numberOfDexFiles != profiles.length) {
            throw new IllegalStateException("Mismatched number of dex files found in metadata");
        }
        String[] profileNames = new String[numberOfDexFiles];
        int[] classCounts = new int[numberOfDexFiles];
        // Every name and count record comes before any class list, so this loop and the next
        // cannot be merged.
        for (int i = 0; i < numberOfDexFiles; i++) {
            int dexNameSize = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            classCounts[i] = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            profileNames[i] = new String(com.facebook.imagepipeline.nativecode.c_2.x(bais, dexNameSize),
                    StandardCharsets.UTF_8);
        }
        for (int i = 0; i < numberOfDexFiles; i++) {
            DexProfile profileData = profiles[i];
            // Metadata must list dex files in the same order as profiles. The first mismatch
            // throws after earlier entries have already been updated.
            if (!profileData.dexName.equals(profileNames[i])) {
                throw new IllegalStateException("Order of dexfiles in metadata did not match baseline");
            }
            profileData.classCount = classCounts[i];
            profileData.classIndexes = readDeltaIntArray(bais, profileData.classCount);
        }
        return profiles;
    }

    /**
     * Serializes an hp0 through writeJsonValue into a string. Null input gives null, and so does
     * an IOException from the writer, which is logged through AdLog first.
     */
    public static String toJsonString(hp0 value) {
        if (value == null) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            writeJsonValue(jsonWriter, value);
            jsonWriter.close();
        } catch (IOException e) {
            AdLog.error("Error when writing JSON.", e);
            return null;
        }
        return stringWriter.toString();
    }

    /**
     * Matches each record to a DexProfile by dex name rather than by position, so records may
     * arrive in any order. Each record has a skipped value, a name, a metadata value, a class
     * count and a delta-coded class list. An unmatched name throws "Missing profile key".
     * metadataValue is always stored. Class data is stored only when version equals
     * VERSION_LEGACY_SHORT_COUNT.
     */
    public static DexProfile[] readProfileEntries(ByteArrayInputStream bais, byte[] version,
            int numberOfDexFiles, DexProfile[] profiles) throws IOException {
        if (bais.available() == 0) {
            return new DexProfile[0];
        }
        if (numberOfDexFiles != profiles.length) {
            throw new IllegalStateException("Mismatched number of dex files found in metadata");
        }
        for (int i = 0; i < numberOfDexFiles; i++) {
            // The first 16-bit value of each entry is skipped.
            com.facebook.imagepipeline.nativecode.c_2.B(bais);
            int dexNameSize = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            String profileName = new String(com.facebook.imagepipeline.nativecode.c_2.x(bais, dexNameSize),
                    StandardCharsets.UTF_8);
            long metadataValue = com.facebook.imagepipeline.nativecode.c_2.A(bais, 4);
            int classCount = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            DexProfile profileData = null;
            if (profiles.length > 0) {
                // The name is cut after the first "!", or after ":" when there is no "!", but only
                // if that separator is past index 0: "base.apk!classes2.dex" matches dexName
                // "classes2.dex".
                int pathPos = profileName.indexOf("!");
                if (pathPos < 0) {
                    pathPos = profileName.indexOf(":");
                }
                String dexName = pathPos > 0 ? profileName.substring(pathPos + 1) : profileName;
                for (DexProfile profile : profiles) {
                    if (profile.dexName.equals(dexName)) {
                        profileData = profile;
                        break;
                    }
                }
            }
            if (profileData == null) {
                throw new IllegalStateException("Missing profile key: ".concat(profileName));
            }
            profileData.metadataValue = metadataValue;
            // The class list is read even when it is not stored, so the next record starts at the
            // right place in the stream.
            int[] classIndexes = readDeltaIntArray(bais, classCount);
            if (Arrays.equals(version, ProfileVersions.VERSION_LEGACY_SHORT_COUNT)) {
                profileData.classCount = classCount;
                profileData.classIndexes = classIndexes;
            }
        }
        return profiles;
    }

    /**
     * Follows path elements 0 to length-2 through optJSONObject and leaves the last element for
     * the caller to read as a leaf key. A missing level or a non-object value gives null. With a
     * one-element path the loop never runs, and jsonObject itself is returned.
     */
    public static JSONObject getNestedObject(JSONObject jsonObject, String[] path) {
        for (int i = 0; i < path.length - 1; i++) {
            if (jsonObject == null) {
                return null;
            }
            jsonObject = jsonObject.optJSONObject(path[i]);
        }
        return jsonObject;
    }

    /**
     * Accepts the compressed profile version only; any other version throws "Unsupported version".
     * It reads the dex count, two sizes and the payload, rejects trailing content the way
     * readBaselineProfile does, and builds new DexProfile objects tagged with apkName through
     * readProfileLines.
     */
    public static DexProfile[] readProfile(FileInputStream inputStream, byte[] version, String apkName)
            throws IOException {
        if (!Arrays.equals(version, ProfileVersions.VERSION_COMPRESSED)) {
            throw new IllegalStateException("Unsupported version");
        }
        int numberOfDexFiles = (int) com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 1);
        long uncompressedDataSize = com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4);
        byte[] uncompressedData = com.facebook.imagepipeline.nativecode.c_2.y(inputStream,
                (int) com.facebook.imagepipeline.nativecode.c_2.A(inputStream, 4), (int) uncompressedDataSize);
        if (inputStream.read() > 0) {
            throw new IllegalStateException("Content found after the end of file");
        }
        try (ByteArrayInputStream bais = new ByteArrayInputStream(uncompressedData)) {
            return readProfileLines(bais, apkName, numberOfDexFiles);
        }
    }

    /**
     * Recursive serializer behind toJsonString. Number, Boolean and String are written as
     * literals. hp0 goes through writeJsonObject with its d field, a Map becomes an object, and a
     * List becomes an array, with each element recursed. Map entries whose key is not a String are
     * dropped without notice. Any other value type is written as JSON null rather than failing.
     */
    public static void writeJsonValue(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        if (value instanceof Number) {
            writer.value((Number) value);
            return;
        }
        if (value instanceof Boolean) {
            writer.value(((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof String) {
            writer.value((String) value);
            return;
        }
        if (value instanceof hp0) {
            writeJsonObject(writer, ((hp0) value).d);
            return;
        }
        if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                Object key = entry.getKey();
                if (key instanceof String) {
                    // writer.name returns the same writer, so the recursive call writes the value
                    // under that key.
                    writeJsonValue(writer.name((String) key), entry.getValue());
                }
            }
            writer.endObject();
            return;
        }
        if (value instanceof List) {
            writer.beginArray();
            for (Object element : (List) value) {
                writeJsonValue(writer, element);
            }
            writer.endArray();
            return;
        }
        writer.nullValue();
    }

    /**
     * Parses the compressed body in two passes. The first pass reads every dex header: name size,
     * class count, hot-method region size, checksum, method count and name. The second pass reads,
     * per dex, its hot-method region, its delta-coded class indexes and its flag bitmap. methods
     * maps a method index to a flag mask: 1 for entries found in the hot region, and 2 and 4 from
     * the bitmap, ORed together.
     */
    public static DexProfile[] readProfileLines(ByteArrayInputStream bais, String apkName, int dexFileCount)
            throws IOException {
        if (bais.available() == 0) {
            return new DexProfile[0];
        }
        DexProfile[] profiles = new DexProfile[dexFileCount];
        for (int i = 0; i < dexFileCount; i++) {
            int dexNameSize = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            int classCount = com.facebook.imagepipeline.nativecode.c_2.B(bais);
            long hotMethodRegionSize = com.facebook.imagepipeline.nativecode.c_2.A(bais, 4);
            long dexChecksum = com.facebook.imagepipeline.nativecode.c_2.A(bais, 4);
            long methodCount = com.facebook.imagepipeline.nativecode.c_2.A(bais, 4);
            profiles[i] = new DexProfile(apkName,
                    new String(com.facebook.imagepipeline.nativecode.c_2.x(bais, dexNameSize), StandardCharsets.UTF_8),
                    dexChecksum, classCount, (int) hotMethodRegionSize, (int) methodCount, new int[classCount],
                    new TreeMap<>());
        }
        for (int i = 0; i < dexFileCount; i++) {
            DexProfile profileData = profiles[i];
            // The region end is measured as bytes still available, so the loop stops once
            // hotMethodRegionSize bytes have been consumed.
            int hotMethodRegionEnd = bais.available() - profileData.hotMethodRegionSize;
            TreeMap methods = profileData.methods;
            int methodIndex = 0;
            while (bais.available() > hotMethodRegionEnd) {
                // Method indexes are stored as differences: reads of 3 and then 2 mark methods 3
                // and 5.
                methodIndex += com.facebook.imagepipeline.nativecode.c_2.B(bais);
                methods.put(methodIndex, 1);
                // Inline cache entries are read and discarded.
                for (int icSize = com.facebook.imagepipeline.nativecode.c_2.B(bais); icSize > 0; icSize--) {
                    com.facebook.imagepipeline.nativecode.c_2.B(bais);
                    int typeCount = (int) com.facebook.imagepipeline.nativecode.c_2.A(bais, 1);
                    // A typeCount of 6 or 7 ends this entry. Any other count is followed by that
                    // many groups, each with its own count of further reads.
                    if (typeCount != 6 && typeCount != 7) {
                        for (; typeCount > 0; typeCount--) {
                            com.facebook.imagepipeline.nativecode.c_2.A(bais, 1);
                            for (int classes = (int) com.facebook.imagepipeline.nativecode.c_2.A(bais, 1);
                                    classes > 0; classes--) {
                                com.facebook.imagepipeline.nativecode.c_2.B(bais);
                            }
                        }
                    }
                }
            }
            // Reading past the region end means the entries disagreed with hotMethodRegionSize,
            // and this turns that into an exception instead of misreading the class list that
            // follows.
            if (bais.available() != hotMethodRegionEnd) {
                throw new IllegalStateException("Read too much data during profile line parse");
            }
            profileData.classIndexes = readDeltaIntArray(bais, profileData.classCount);
            int methodCount = profileData.methodCount;
            // The bitmap holds two bits per method, rounded up to whole bytes: 5 methods need 10
            // bits, (10 + 7) & ~7 = 16, so 2 bytes are read.
            BitSet bitmap = BitSet.valueOf(
                    com.facebook.imagepipeline.nativecode.c_2.x(bais, (methodCount * 2 + 8 - 1 & ~7) / 8));
            for (int method = 0; method < methodCount; method++) {
                // methodFlags starts at 2 and is cleared when the flag-2 bit is absent, then gains
                // 4 when the flag-4 bit is set. Example: with methodCount 5, method 3 with bits 3
                // and 8 set gets 6; if the hot region already stored 1 for method 3, the merged
                // value is 7.
                int methodFlags = 2;
                if (!bitmap.get(bitmapIndex(2, method, methodCount))) {
                    methodFlags = 0;
                }
                if (bitmap.get(bitmapIndex(4, method, methodCount))) {
                    methodFlags |= 4;
                }
                // Methods with neither bitmap bit are not added, so the map only gains entries
                // that carry at least one flag.
                if (methodFlags != 0) {
                    Integer existing = (Integer) methods.get(method);
                    if (existing == null) {
                        existing = 0;
                    }
                    methods.put(method, methodFlags | existing.intValue());
                }
            }
        }
        return profiles;
    }

    /**
     * Sums getScrollOffset over every View ancestor, up to the first parent that is not a View,
     * and stores the total on the drawable's state. invalidateState runs only when the total
     * changed, so repeated calls on an unchanged hierarchy do nothing further. Nothing happens
     * when the state has no scroll bar or the scroll bar is disabled.
     */
    public static void updateScrollOffset(View view, StatefulDrawable drawable) {
        ScrollBar scrollBar = drawable.state.scrollBar;
        if (scrollBar != null && scrollBar.enabled) {
            ViewParent parent = view.getParent();
            float parentScroll = 0f;
            for (; parent instanceof View; parent = parent.getParent()) {
                parentScroll += ViewHelper.getScrollOffset((View) parent);
            }
            DrawableState state = drawable.state;
            if (state.parentScroll != parentScroll) {
                state.parentScroll = parentScroll;
                drawable.invalidateState();
            }
        }
    }

    /**
     * Hashes the input's bytes in the platform default charset with SHA-1 and returns 40 lowercase
     * hex characters through bytesToHex. If the algorithm is unavailable, it logs the failure and
     * returns an empty string.
     */
    public static String sha1Hex(String input) {
        byte[] data = input.getBytes();
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            Log.e("FirebaseCrashlytics", "Could not create hashing algorithm: SHA-1, returning empty string.", ex);
            return "";
        }
        sha1.update(data);
        return bytesToHex(sha1.digest());
    }

    public static String readStreamToString(FileInputStream stream) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream, and an empty stream gives "". The scanner is not closed here, so the stream
        // stays open for the caller.
        Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Serializes profileData into baos in the layout named by version and returns true. For an
     * unrecognized version it writes nothing and returns false. Five layouts are handled:
     * sectioned, compressed, legacy byte-count, compressed interleaved and legacy short-count.
     */
    public static boolean writeProfileData(ByteArrayOutputStream baos, byte[] version, DexProfile[] profileData)
            throws IOException {
        byte[] sectionedVersion = ProfileVersions.VERSION_SECTIONED;
        if (Arrays.equals(version, sectionedVersion)) {
            // The three sections (keys, classes, methods) are built in memory first, because the
            // table written to baos needs each section's final stored length and offset before any
            // body is written.
            List<ProfileSection> sections = new ArrayList<>(3);
            List<byte[]> sectionData = new ArrayList<>(3);
            ProfileSection keysSection;
            try (ByteArrayOutputStream profileKeys = new ByteArrayOutputStream()) {
                com.facebook.imagepipeline.nativecode.c_2.L(profileKeys, profileData.length);
                // The tally starts at 2 for the leading count and adds 14 plus the key size per
                // dex, counting 2 per c_2.L call and 4 per width-4 c_2.K call. A one-dex profile
                // with an 8-byte key expects 2 + 4 + 4 + 4 + 2 + 8 = 24, and any mismatch with the
                // buffer throws.
                int totalSize = 2;
                for (DexProfile data : profileData) {
                    totalSize += 4;
                    com.facebook.imagepipeline.nativecode.c_2.K(profileKeys, data.dexChecksum, 4);
                    com.facebook.imagepipeline.nativecode.c_2.K(profileKeys, data.metadataValue, 4);
                    com.facebook.imagepipeline.nativecode.c_2.K(profileKeys, data.methodCount, 4);
                    String key = buildProfileKey(data.apkName, data.dexName, sectionedVersion);
                    int keySize = key.getBytes(StandardCharsets.UTF_8).length;
                    com.facebook.imagepipeline.nativecode.c_2.L(profileKeys, keySize);
                    totalSize += 4 + 4 + 2 + keySize;
                    profileKeys.write(key.getBytes(StandardCharsets.UTF_8));
                }
                byte[] bytes = profileKeys.toByteArray();
                if (totalSize != bytes.length) {
                    throw new IllegalStateException(
                            "Expected size " + totalSize + ", does not match actual size " + bytes.length);
                }
                // The third argument is false for the keys section and true for the classes and
                // methods sections. Sections marked true are passed through c_2.f in the table
                // loop below.
                keysSection = new ProfileSection(1, bytes, false);
            }
            sections.add(keysSection);
            ProfileSection classesSection;
            try (ByteArrayOutputStream classes = new ByteArrayOutputStream()) {
                int totalSize = 0;
                for (int i = 0; i < profileData.length; i++) {
                    DexProfile data = profileData[i];
                    totalSize += 2;
                    // Each class record holds the dex position, the class count and one delta per
                    // class, so totalSize adds 2 + 2 + 2 per class: 8 bytes for three classes.
                    com.facebook.imagepipeline.nativecode.c_2.L(classes, i);
                    com.facebook.imagepipeline.nativecode.c_2.L(classes, data.classCount);
                    totalSize += 2 + (data.classCount * 2);
                    // Despite its name, writeMethodIndexDeltas writes the class index deltas here.
                    writeMethodIndexDeltas(classes, data);
                }
                byte[] bytes = classes.toByteArray();
                if (totalSize != bytes.length) {
                    throw new IllegalStateException(
                            "Expected size " + totalSize + ", does not match actual size " + bytes.length);
                }
                classesSection = new ProfileSection(3, bytes, true);
            }
            sections.add(classesSection);
            ProfileSection methodsSection;
            try (ByteArrayOutputStream methods = new ByteArrayOutputStream()) {
                int totalSize = 0;
                for (int i = 0; i < profileData.length; i++) {
                    DexProfile profileDataItem = profileData[i];
                    // flagUnion ORs every method's mask, so masks 1, 2 and 6 give 7. It is written
                    // ahead of the bitmap and the hot-method list.
                    int flagUnion = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) profileDataItem.methods.entrySet()) {
                        flagUnion |= ((Integer) entry.getValue()).intValue();
                    }
                    byte[] bitmap;
                    try (ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream()) {
                        writeClassBitmap(bitmapStream, profileDataItem);
                        bitmap = bitmapStream.toByteArray();
                    }
                    byte[] hotMethods;
                    try (ByteArrayOutputStream hotMethodsStream = new ByteArrayOutputStream()) {
                        writeHotMethodIndexes(hotMethodsStream, profileDataItem);
                        hotMethods = hotMethodsStream.toByteArray();
                    }
                    totalSize += 2;
                    com.facebook.imagepipeline.nativecode.c_2.L(methods, i);
                    // bufferSize counts the 2 for flagUnion plus both byte blocks. The dex
                    // position and bufferSize itself are added to totalSize separately.
                    int bufferSize = bitmap.length + 2 + hotMethods.length;
                    com.facebook.imagepipeline.nativecode.c_2.K(methods, bufferSize, 4);
                    com.facebook.imagepipeline.nativecode.c_2.L(methods, flagUnion);
                    methods.write(bitmap);
                    methods.write(hotMethods);
                    totalSize += 4 + bufferSize;
                }
                byte[] bytes = methods.toByteArray();
                if (totalSize != bytes.length) {
                    throw new IllegalStateException(
                            "Expected size " + totalSize + ", does not match actual size " + bytes.length);
                }
                methodsSection = new ProfileSection(4, bytes, true);
            }
            sections.add(methodsSection);

            // Data begins after the section table: 4 + 16 per section + 4 + 4. With three sections
            // the first body sits at offset 60, and each table entry moves the offset on by that
            // section's stored length.
            long nextAvailableOffset = 4 + sections.size() * 16L + 4 + 4;
            com.facebook.imagepipeline.nativecode.c_2.K(baos, sections.size(), 4);
            for (int i = 0; i < sections.size(); i++) {
                ProfileSection section = sections.get(i);
                // Each table entry holds the type id, the offset, the stored length and a fourth
                // value. For marked sections the fourth value is the length before c_2.f; for the
                // others it is 0.
                com.facebook.imagepipeline.nativecode.c_2.K(baos, Helpers.sectionTypeId(section.type), 4);
                com.facebook.imagepipeline.nativecode.c_2.K(baos, nextAvailableOffset, 4);
                int length;
                if (section.compressed) {
                    long uncompressedSize = section.data.length;
                    byte[] compressed = com.facebook.imagepipeline.nativecode.c_2.f(section.data);
                    sectionData.add(compressed);
                    com.facebook.imagepipeline.nativecode.c_2.K(baos, compressed.length, 4);
                    com.facebook.imagepipeline.nativecode.c_2.K(baos, uncompressedSize, 4);
                    length = compressed.length;
                } else {
                    sectionData.add(section.data);
                    com.facebook.imagepipeline.nativecode.c_2.K(baos, section.data.length, 4);
                    com.facebook.imagepipeline.nativecode.c_2.K(baos, 0L, 4);
                    length = section.data.length;
                }
                nextAvailableOffset += length;
            }
            // Section bodies follow the whole table in table order, which keeps the offsets
            // computed above in line with where the bytes land.
            for (int i = 0; i < sectionData.size(); i++) {
                baos.write(sectionData.get(i));
            }
            return true;
        }
        byte[] compressedVersion = ProfileVersions.VERSION_COMPRESSED;
        if (Arrays.equals(version, compressedVersion)) {
            // The compressed and interleaved versions share this shape: dex count, length before
            // c_2.f, length after it, then the bytes. They differ only inside buildProfileBytes.
            byte[] uncompressed = buildProfileBytes(profileData, compressedVersion);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, profileData.length, 1);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, uncompressed.length, 4);
            byte[] compressed = com.facebook.imagepipeline.nativecode.c_2.f(uncompressed);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, compressed.length, 4);
            baos.write(compressed);
            return true;
        }
        byte[] byteCountVersion = ProfileVersions.VERSION_LEGACY_BYTE_COUNT;
        if (Arrays.equals(version, byteCountVersion)) {
            com.facebook.imagepipeline.nativecode.c_2.K(baos, profileData.length, 1);
            for (DexProfile profileDatum : profileData) {
                // In the legacy byte-count layout each method adds 4 to methodSectionSize and is
                // written as its index followed by 0. Class indexes are written as absolute
                // values, not deltas.
                int methodSectionSize = profileDatum.methods.size() * 4;
                String key = buildProfileKey(profileDatum.apkName, profileDatum.dexName, byteCountVersion);
                com.facebook.imagepipeline.nativecode.c_2.L(baos, key.getBytes(StandardCharsets.UTF_8).length);
                com.facebook.imagepipeline.nativecode.c_2.L(baos, profileDatum.classIndexes.length);
                com.facebook.imagepipeline.nativecode.c_2.K(baos, methodSectionSize, 4);
                com.facebook.imagepipeline.nativecode.c_2.K(baos, profileDatum.dexChecksum, 4);
                baos.write(key.getBytes(StandardCharsets.UTF_8));
                // Methods come out in ascending index order because methods is a TreeMap. Only
                // keys are written, so flag values are not kept in either legacy layout.
                for (Integer methodIndex : (Set<Integer>) profileDatum.methods.keySet()) {
                    com.facebook.imagepipeline.nativecode.c_2.L(baos, methodIndex);
                    com.facebook.imagepipeline.nativecode.c_2.L(baos, 0);
                }
                for (int classIndex : profileDatum.classIndexes) {
                    com.facebook.imagepipeline.nativecode.c_2.L(baos, classIndex);
                }
            }
            return true;
        }
        byte[] interleavedVersion = ProfileVersions.VERSION_COMPRESSED_INTERLEAVED;
        if (Arrays.equals(version, interleavedVersion)) {
            byte[] uncompressed = buildProfileBytes(profileData, interleavedVersion);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, profileData.length, 1);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, uncompressed.length, 4);
            byte[] compressed = com.facebook.imagepipeline.nativecode.c_2.f(uncompressed);
            com.facebook.imagepipeline.nativecode.c_2.K(baos, compressed.length, 4);
            baos.write(compressed);
            return true;
        }
        byte[] shortCountVersion = ProfileVersions.VERSION_LEGACY_SHORT_COUNT;
        if (Arrays.equals(version, shortCountVersion)) {
            // The legacy short-count layout writes the dex count with c_2.L instead of a width-1
            // write. Each header carries method and class counts instead of a byte size.
            com.facebook.imagepipeline.nativecode.c_2.L(baos, profileData.length);
            for (DexProfile profileDatum : profileData) {
                String key = buildProfileKey(profileDatum.apkName, profileDatum.dexName, shortCountVersion);
                com.facebook.imagepipeline.nativecode.c_2.L(baos, key.getBytes(StandardCharsets.UTF_8).length);
                TreeMap methods = profileDatum.methods;
                com.facebook.imagepipeline.nativecode.c_2.L(baos, methods.size());
                com.facebook.imagepipeline.nativecode.c_2.L(baos, profileDatum.classIndexes.length);
                com.facebook.imagepipeline.nativecode.c_2.K(baos, profileDatum.dexChecksum, 4);
                baos.write(key.getBytes(StandardCharsets.UTF_8));
                for (Integer methodIndex : (Set<Integer>) methods.keySet()) {
                    com.facebook.imagepipeline.nativecode.c_2.L(baos, methodIndex);
                }
                for (int classIndex : profileDatum.classIndexes) {
                    com.facebook.imagepipeline.nativecode.c_2.L(baos, classIndex);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes classIndexes as differences from the previous entry, starting from 0, so [3, 7, 8]
     * becomes 3, 4, 1. readDeltaIntArray reverses this, and the deltas stay non-negative only when
     * classIndexes is ascending.
     */
    public static void writeMethodIndexDeltas(ByteArrayOutputStream baos, DexProfile data) throws IOException {
        int prevIndex = 0;
        for (int index : data.classIndexes) {
            com.facebook.imagepipeline.nativecode.c_2.L(baos, index - prevIndex);
            prevIndex = index;
        }
    }

    /**
     * Writes one dex header. buildProfileBytes counts it as 16 bytes plus the key's UTF-8 length,
     * so the field order and widths here must stay in step with that estimate and with the header
     * loop in readProfileLines.
     */
    public static void writeProfileHeader(ByteArrayOutputStream os, DexProfile data, String profileKey)
            throws IOException {
        com.facebook.imagepipeline.nativecode.c_2.L(os, profileKey.getBytes(StandardCharsets.UTF_8).length);
        com.facebook.imagepipeline.nativecode.c_2.L(os, data.classCount);
        com.facebook.imagepipeline.nativecode.c_2.K(os, data.hotMethodRegionSize, 4);
        com.facebook.imagepipeline.nativecode.c_2.K(os, data.dexChecksum, 4);
        com.facebook.imagepipeline.nativecode.c_2.K(os, data.methodCount, 4);
        os.write(profileKey.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the two-bits-per-method bitmap that readProfileLines decodes: flag 2 sets bit
     * methodIdx and flag 4 sets bit methodIdx + methodCount, lowest bit first within each byte.
     * Example: with methodCount 5, method 3 with mask 6 sets bit 3 of byte 0 and bit 0 of byte 1
     * (index 8). Flag 1 is not stored here; writeHotMethodIndexes handles it.
     */
    public static void writeClassBitmap(ByteArrayOutputStream baos, DexProfile data) throws IOException {
        byte[] bitmap = new byte[(data.methodCount * 2 + 8 - 1 & ~7) / 8];
        for (Map.Entry entry : (Set<Map.Entry>) data.methods.entrySet()) {
            int methodIdx = (Integer) entry.getKey();
            int flags = (Integer) entry.getValue();
            int methodCount = data.methodCount;
            if ((flags & 2) != 0) {
                int bitmapIndex = bitmapIndex(2, methodIdx, methodCount);
                bitmap[bitmapIndex / 8] = (byte) (1 << bitmapIndex % 8 | bitmap[bitmapIndex / 8]);
            }
            if ((flags & 4) != 0) {
                int bitmapIndex = bitmapIndex(4, methodIdx, methodCount);
                bitmap[bitmapIndex / 8] = (byte) (1 << bitmapIndex % 8 | bitmap[bitmapIndex / 8]);
            }
        }
        baos.write(bitmap);
    }

    /**
     * Writes only methods whose mask has bit 1 set, as deltas from the previous hot method, each
     * followed by 0: hot methods 2 and 9 give 2, 0, 7, 0. This mirrors the hot-region loop in
     * readProfileLines, where the value after each index is the count of further entries.
     */
    public static void writeHotMethodIndexes(ByteArrayOutputStream baos, DexProfile data) throws IOException {
        int prevIndex = 0;
        for (Map.Entry entry : (Set<Map.Entry>) data.methods.entrySet()) {
            int methodIdx = (Integer) entry.getKey();
            if ((((Integer) entry.getValue()).intValue() & 1) == 0) {
                continue;
            }
            com.facebook.imagepipeline.nativecode.c_2.L(baos, methodIdx - prevIndex);
            // No inline cache data is stored.
            com.facebook.imagepipeline.nativecode.c_2.L(baos, 0);
            prevIndex = methodIdx;
        }
    }

    /**
     * Scrambles an int by multiplying, rotating left 15 bits and multiplying again. Integer
     * multiplication wraps on overflow, so every input has a defined result, and 0 maps to 0.
     */
    public static int hashInt(int value) {
        int rotated = Integer.rotateLeft(value * -862048943, 15);
        return rotated * 461845907;
    }

    /**
     * Recursively copies a JSONObject into a Bundle. Scalars map to typed puts, nested objects
     * become nested Bundles, and arrays become typed arrays chosen by their first non-null
     * element. Values that cannot be placed are skipped: empty arrays without a message, and
     * all-null arrays, arrays of unsupported element types and other value types with a warning
     * through AdLog. A null object gives null.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        if (json == null) {
            return null;
        }
        Iterator<String> keys = json.keys();
        Bundle bundle = new Bundle();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
                continue;
            }
            if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
                continue;
            }
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
                continue;
            }
            if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
                continue;
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
                continue;
            }
            String warning;
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                if (array.length() == 0) {
                    continue;
                }
                int length = array.length();
                Object first = null;
                // Skips leading nulls when choosing the type, so [null, "x", 3] is typed by "x"
                // and stored as a String array.
                for (int i = 0; first == null && i < length; i++) {
                    first = !array.isNull(i) ? array.opt(i) : null;
                }
                if (first == null) {
                    warning = "Expected JSONArray with at least 1 non-null element for key:" + key;
                } else if (first instanceof JSONObject) {
                    Bundle[] bundles = new Bundle[length];
                    for (int i = 0; i < length; i++) {
                        // Null slots stay null. A non-object element gets null from optJSONObject,
                        // which jsonToBundle also turns into null.
                        bundles[i] = !array.isNull(i) ? jsonToBundle(array.optJSONObject(i)) : null;
                    }
                    bundle.putParcelableArray(key, bundles);
                    continue;
                } else if (first instanceof Number) {
                    // Every numeric element type, including integers, becomes a double array, so
                    // [1, 2] is stored as {1.0, 2.0}.
                    double[] doubles = new double[array.length()];
                    for (int i = 0; i < length; i++) {
                        doubles[i] = array.optDouble(i);
                    }
                    bundle.putDoubleArray(key, doubles);
                    continue;
                } else if (first instanceof CharSequence) {
                    String[] strings = new String[length];
                    for (int i = 0; i < length; i++) {
                        strings[i] = !array.isNull(i) ? array.optString(i) : null;
                    }
                    bundle.putStringArray(key, strings);
                    continue;
                } else if (first instanceof Boolean) {
                    boolean[] booleans = new boolean[length];
                    for (int i = 0; i < length; i++) {
                        booleans[i] = array.optBoolean(i);
                    }
                    bundle.putBooleanArray(key, booleans);
                    continue;
                } else {
                    warning = String.format("JSONArray with unsupported type %s for key:%s",
                            first.getClass().getCanonicalName(), key);
                }
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value));
                continue;
            } else {
                warning = "Unsupported type for key:" + key;
            }
            AdLog.warn(warning);
        }
        return bundle;
    }

    /**
     * Wraps supplier in y3_2 when it is Serializable and in z3_2 otherwise. An argument that
     * already is a y3_2 or z3_2 comes back unchanged, so a second call adds no extra layer.
     */
    public static x3_2 memoize(x3_2 supplier) {
        if (!(supplier instanceof z3_2) && !(supplier instanceof y3_2)) {
            return supplier instanceof Serializable ? new y3_2(supplier) : new z3_2(supplier);
        }
        return supplier;
    }

    /**
     * Walks the rules array under key in order and returns effective_ad_unit_id from the first
     * rule whose including patterns match adUnitId and whose excluding patterns do not. A rule
     * without including never matches, because hasMatchingRegex gives false for a missing array,
     * while a missing excluding excludes nothing. No config, no rules or no match yields "", as
     * does a matching rule without that field.
     */
    public static String findEffectiveAdUnitId(JSONObject config, String adUnitId, String key) {
        if (config == null) {
            return "";
        }
        JSONArray rules = config.optJSONArray(key);
        if (rules != null) {
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.optJSONObject(i);
                if (rule != null) {
                    JSONArray including = rule.optJSONArray("including");
                    JSONArray excluding = rule.optJSONArray("excluding");
                    if (hasMatchingRegex(including, adUnitId) && !hasMatchingRegex(excluding, adUnitId)) {
                        return rule.optString("effective_ad_unit_id", "");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Loads the media3 ScaleAndRotateTransformation builder by reflection on first use, caches its
     * constructor and two methods in the static fields, and then builds a transformation with the
     * given degrees. Any Throwable, including reflection failures, is passed to rethrow so it
     * propagates unwrapped.
     */
    public static void applyRotation(float degrees) {
        try {
            if (rotationBuilderCtor == null || setRotationMethod == null || buildRotationMethod == null) {
                Class<?> builderClass = Class.forName("androidx.media3.effect.ScaleAndRotateTransformation$Builder");
                rotationBuilderCtor = builderClass.getConstructor();
                setRotationMethod = builderClass.getMethod("setRotationDegrees", float.class);
                buildRotationMethod = builderClass.getMethod("build");
            }
            Object builder = rotationBuilderCtor.newInstance();
            setRotationMethod.invoke(builder, degrees);
            Object rotation = buildRotationMethod.invoke(builder);
            Objects.requireNonNull(rotation);
            throw null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Accepts 0 <= index < size. Otherwise a negative index is reported first, while a
     * non-negative index with a negative size throws IllegalArgumentException instead of
     * IndexOutOfBoundsException. Index 5 with size 5 fails because 5 is not below 5.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = ProfileVersions.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = ProfileVersions.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Zero passes; only values below 0 throw.
     */
    public static void checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    public static boolean equalsNullSafe(String value, Object other) {
        // Reference equality is checked first, so two nulls are equal, and a null value with a
        // non-null other is false.
        return value == other || (value != null && value.equals(other));
    }

    /**
     * Returns how many bytes follow a string's end position before the next field for an ID3 text
     * encoding: 1 for encodings 0 and 3, 2 for all others. Callers add it to a position from
     * findEncodingEnd to reach the next field.
     */
    public static int mapFormatVersion(int encoding) {
        return ((encoding == 0) || (encoding == 3)) ? 1 : 2;
    }

    /**
     * Null hashes as 0 before mixing, so null and any object whose hashCode is 0 give the same
     * result.
     */
    public static int hashNullable(Object value) {
        int hash;
        if (value == null) {
            hash = 0;
        } else {
            hash = value.hashCode();
        }
        return hashInt(hash);
    }

    /**
     * Unlike checkElementIndex, index == size is allowed, so for size 3 the indexes 0 to 3 pass.
     */
    public static void checkPositionIndex(int index, int size) {
        if ((index >= 0) && (index <= size))
            return;
        throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
    }

    public static void requireNonNullReturn(Object value) {
        if (value != null)
            return;
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The key is checked first, so an entry where both are null reports the key.
     */
    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=".concat(String.valueOf(value)));
        }
        if (value == null) {
            throw new NullPointerException(Helpers.concat("null value in entry: ", key.toString(), "=null"));
        }
    }

    /**
     * Appends each element, CharSequences directly and others through toString, with delimiter
     * only between elements: [a, 1, b] with "," gives "a,1,b". An empty iterable appends nothing,
     * and a null element throws NullPointerException from toString. The Appendable cast exposes a
     * method declared with IOException, which StringBuilder does not throw in practice.
     */
    public static final void appendJoining(StringBuilder builder, Iterable<?> parts, String delimiter) {
        Iterator<?> it = parts.iterator();
        try {
            if (!it.hasNext()) {
                return;
            }
            Object next = it.next();
            while (true) {
                if (next instanceof CharSequence) {
                    ((Appendable) builder).append((CharSequence) next);
                } else {
                    ((Appendable) builder).append(next.toString());
                }
                if (!it.hasNext()) {
                    return;
                }
                ((Appendable) builder).append(delimiter);
                next = it.next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns true at the first pattern that matches a prefix of input; a null array or null input
     * gives false. The oe.U8 flag in ConfigRegistry, read again for each pattern, switches on
     * case-insensitive compilation. A pattern that fails to compile is reported and skipped, so
     * later patterns still get checked.
     */
    public static boolean hasMatchingRegex(JSONArray patterns, String input) {
        if (patterns == null || input == null) {
            return false;
        }
        for (int i = 0; i < patterns.length(); i++) {
            String pattern = patterns.optString(i);
            try {
                // lookingAt matches a prefix only, not the whole string.
                if ((((Boolean) ConfigRegistry.instance.flags.get(oe.U8)).booleanValue()
                        ? Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                        : Pattern.compile(pattern)).matcher(input).lookingAt()) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                AdRuntime.instance.exceptionReporter.report("RtbAdapterMap.hasAtleastOneRegexMatch", e);
            }
        }
        return false;
    }

    /**
     * Gives the smaller of otherOffset and the room left after count, floored at 0: count 4,
     * otherOffset 10 and otherLength 6 give min(2, 10) = 2, and count 8 gives 0.
     */
    public static final int clampRange(int count, int otherOffset, int otherLength) {
        return Math.min(Math.max(0, otherLength - count), otherOffset);
    }

    /**
     * Saturates instead of wrapping: 3,000,000,000 becomes Integer.MAX_VALUE, whereas a plain cast
     * would give a negative number.
     */
    public static int toIntClamped(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * Synchronized on the AppUtils class, so concurrent callers query ActivityManager one at a
     * time. The result is MemoryInfo.totalMem, the device's total memory in bytes.
     */
    public static synchronized long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE))).getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /** Finds the end of a terminated string; two-byte encodings need an aligned double zero. */
    public static int findEncodingEnd(byte[] data, int fromIndex, int encoding) {
        int terminatorIndex = indexOfZeroByte(fromIndex, data);
        if (encoding == 0 || encoding == 3) {
            return terminatorIndex;
        }
        // Two-byte encodings need a zero at an even distance from fromIndex, followed by another
        // zero. With encoding 1 and bytes 41 00 00 00 from 0, the zero at 1 is odd, so the search
        // moves on to 2, which is even and followed by 0, and 2 is returned. If no aligned pair
        // exists, data.length is returned.
        while (terminatorIndex < data.length - 1) {
            if ((terminatorIndex - fromIndex) % 2 == 0 && data[terminatorIndex + 1] == 0) {
                return terminatorIndex;
            }
            terminatorIndex = indexOfZeroByte(terminatorIndex + 1, data);
        }
        return data.length;
    }

    /**
     * Validates a copy of count elements between two ranges: offset to offset+count must fit in
     * length, and otherOffset to otherOffset+count must fit in otherLength. Each condition goes to
     * Checks.checkArgument with its message. Offset 2, count 3, length 5 satisfies the first
     * range, while length 4 breaks it.
     */
    public static final void checkArrayCopyBounds(
            int offset,
            int otherLength,
            int otherOffset,
            int count,
            int length) {
        Checks.checkArgument(count >= 0, "count (%d) ! >= 0", count);
        Checks.checkArgument(offset >= 0, "offset (%d) ! >= 0", offset);
        Checks.checkArgument(otherOffset >= 0, "otherOffset (%d) ! >= 0", otherOffset);
        Checks.checkArgument(
                offset + count <= length,
                "offset (%d) + count (%d) ! <= %d",
                offset,
                count,
                length);
        Checks.checkArgument(
                otherOffset + count <= otherLength,
                "otherOffset (%d) + count (%d) ! <= %d",
                otherOffset,
                count,
                otherLength);
    }

    /**
     * Appends each element's getString value to arrayList, creating a new list when it is null,
     * and returns the list. A null jsonArray leaves the list unchanged. A getString failure
     * propagates as JSONException after earlier elements have already been added.
     */
    public static List jsonArrayToStringList(JSONArray jsonArray, ArrayList arrayList) throws JSONException {
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getString(i));
            }
        }
        return arrayList;
    }

    public static void requireSet(final Object obj, final Class<?> cls) {
        if (obj == null) {
            // The message uses the class's canonical name. String.valueOf turns a null canonical
            // name, such as that of an anonymous class, into "null".
            throw new IllegalStateException(String.valueOf(cls.getCanonicalName()).concat(" must be set"));
        }
    }

    /**
     * Logs an IOException from close, with name as the message, instead of throwing it, and
     * ignores a null closeable. Runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable, String name) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", name, e);
            }
        }
    }

    public static void requireNonNullMsg(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Returns data.length when no zero byte follows fromIndex, and also when fromIndex is already at
     * or past the end.
     */
    public static int indexOfZeroByte(int fromIndex, byte[] data) {
        while (fromIndex < data.length) {
            if (data[fromIndex] == 0) {
                return fromIndex;
            }
            fromIndex++;
        }
        return data.length;
    }

    /**
     * Builds the body for the compressed and interleaved versions. totalSize predicts the output:
     * per dex, 16 header bytes plus the key's UTF-8 length, 2 per class, hotMethodRegionSize for
     * the hot list, and the bitmap bytes. Example: an 8-byte key, 3 classes, hotMethodRegionSize 4
     * and 5 methods give 24 + 6 + 4 + 2 = 36. A wrong prediction, for instance a
     * hotMethodRegionSize that disagrees with methods, throws.
     */
    public static byte[] buildProfileBytes(DexProfile[] profileDatas, byte[] version) throws IOException {
        int totalSize = 0;
        for (DexProfile data : profileDatas) {
            int nameSize = buildProfileKey(data.apkName, data.dexName, version)
                    .getBytes(StandardCharsets.UTF_8).length + 16;
            int headerAndClassesSize = data.classCount * 2 + nameSize + data.hotMethodRegionSize;
            totalSize += (data.methodCount * 2 + 8 - 1 & ~7) / 8 + headerAndClassesSize;
        }

        // The prediction also sets the buffer's initial capacity.
        final ByteArrayOutputStream os = new ByteArrayOutputStream(totalSize);
        if (Arrays.equals(version, ProfileVersions.VERSION_COMPRESSED_INTERLEAVED)) {
            // Each dex file's header is followed directly by its data.
            for (DexProfile data : profileDatas) {
                writeProfileHeader(os, data, buildProfileKey(data.apkName, data.dexName, version));
                writeHotMethodIndexes(os, data);
                writeMethodIndexDeltas(os, data);
                writeClassBitmap(os, data);
            }
        } else {
            // The non-interleaved layout writes every header before any dex data, the order
            // readProfileLines expects when it reads all headers first.
            for (DexProfile data : profileDatas) {
                writeProfileHeader(os, data, buildProfileKey(data.apkName, data.dexName, version));
            }
            for (DexProfile data : profileDatas) {
                writeHotMethodIndexes(os, data);
                writeMethodIndexDeltas(os, data);
                writeClassBitmap(os, data);
            }
        }
        if (os.size() != totalSize) {
            throw new IllegalStateException(
                    "The bytes saved do not match expectation. actual="
                            + os.size()
                            + " expected="
                            + totalSize);
        }
        return os.toByteArray();
    }

    /**
     * Expects the reader to be positioned at an array; every element is read with nextString and
     * collected in order.
     */
    public static ArrayList readStringList(JsonReader reader) throws IOException {
        ArrayList list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(reader.nextString());
        }
        reader.endArray();
        return list;
    }

    /**
     * Type 1 picks AlternateShapeStrategy. Type 0 and every other value fall back to
     * DefaultShapeStrategy, so an unknown type never fails.
     */
    public static ShapeStrategy createStrategy(int strategyType) {
        return switch (strategyType) {
            case 0 -> new DefaultShapeStrategy();
            case 1 -> new AlternateShapeStrategy();
            default -> new DefaultShapeStrategy();
        };
    }

    /**
     * Checks model, not arg; arg is only used to build the message from template.
     */
    public static void requireNonNullFormat(Model model, Object arg, String template) {
        if (model == null) {
            throw new NullPointerException(ProfileVersions.format(template, arg));
        }
    }

    public static ShapeEncoder newDefaultEncoder() {
        return new ShapeEncoder(0);
    }

    /** Removes 0x00 bytes that follow 0xFF bytes and returns the new size. */
    public static int removeUnsynchronization(int size, bp0 data) {
        byte[] bytes = data.a;
        int start = data.b;
        int position = start;
        while (true) {
            int next = position + 1;
            if (next >= start + size) {
                return size;
            }
            // Example: FF 00 E0 with size 3 shifts E0 left by one, giving FF E0 and size 2. After
            // a removal, the shifted byte now at next is checked on the following pass, so FF 00
            // 00 becomes FF 00, not FF.
            if ((bytes[position] & 0xff) == 255 && bytes[next] == 0) {
                int relativePosition = position - start;
                System.arraycopy(bytes, position + 2, bytes, next, size - relativePosition - 2);
                size--;
            }
            position = next;
        }
    }

    /**
     * Joins apkName and dexName with ":" for the two legacy versions and with "!" otherwise. An
     * empty apkName, or a dexName that already holds a separator, returns dexName with its
     * separators switched to the chosen one. "classes.dex" maps to apkName alone, and a dexName
     * ending in ".apk" stays as it is. With apkName "base.apk", "classes2.dex" becomes
     * "base.apk!classes2.dex" in newer versions and "base.apk:classes2.dex" in legacy ones.
     */
    public static String buildProfileKey(String apkName, String dexName, byte[] version) {
        byte[] shortCountVersion = ProfileVersions.VERSION_LEGACY_SHORT_COUNT;
        byte[] byteCountVersion = ProfileVersions.VERSION_LEGACY_BYTE_COUNT;
        boolean usesColon = Arrays.equals(version, shortCountVersion) || Arrays.equals(version, byteCountVersion);
        String separator = usesColon ? ":" : "!";
        if (apkName.length() <= 0) {
            return "!".equals(separator) ? dexName.replace(":", "!")
                    : ":".equals(separator) ? dexName.replace("!", ":") : dexName;
        }
        if (dexName.equals("classes.dex")) {
            return apkName;
        }
        if (!dexName.contains("!") && !dexName.contains(":")) {
            if (dexName.endsWith(".apk")) {
                return dexName;
            }
            return apkName + separator + dexName;
        }
        return "!".equals(separator) ? dexName.replace(":", "!")
                : ":".equals(separator) ? dexName.replace("!", ":") : dexName;
    }

    /**
     * Builds a JSONArray from the reader, recursing through readJsonArray and readJsonObject for
     * nested values. Every number is read as a double, so 3 comes back as 3.0, and a JSON null
     * token throws IllegalStateException.
     */
    public static JSONArray readJsonArray(JsonReader jsonReader) throws IOException, JSONException {
        JSONArray jsonArray = new JSONArray();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            JsonToken peek = jsonReader.peek();
            if (JsonToken.BEGIN_ARRAY.equals(peek)) {
                jsonArray.put(readJsonArray(jsonReader));
            } else if (JsonToken.BEGIN_OBJECT.equals(peek)) {
                jsonArray.put(readJsonObject(jsonReader));
            } else if (JsonToken.BOOLEAN.equals(peek)) {
                jsonArray.put(jsonReader.nextBoolean());
            } else if (JsonToken.NUMBER.equals(peek)) {
                jsonArray.put(jsonReader.nextDouble());
            } else if (JsonToken.STRING.equals(peek)) {
                jsonArray.put(jsonReader.nextString());
            } else {
                throw new IllegalStateException("unexpected json token: " + peek);
            }
        }
        jsonReader.endArray();
        return jsonArray;
    }

    /**
     * Tries ColorLoader first when the attribute holds a nonzero resource id. A missing attribute,
     * an id of 0, or a null result from ColorLoader falls back to the TypedArray's own
     * getColorStateList.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            ColorStateList colorStateList = ColorLoader.getColorStateList(context, resourceId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Decodes one ID3 frame and returns it, or returns null for padding, frames that run past the
     * tag, frames rejected by frameFilter, compressed or encrypted frames, and text frames too
     * short to hold data. The fourth id value is read only from version 3 on. Flag bits are mapped
     * per version, then the group and data-length prefixes are skipped and unsynchronization is
     * undone before the body is decoded by id. The finally block calls data.e(nextFramePosition)
     * on every exit, including exceptions. CHAP and CTOC call this method again for their embedded
     * frames.
     */
    public static o1_2 parseId3Frame(int majorVersion, bp0 data, boolean rawFrameSize, int headerSize,
            FrameFilter frameFilter) {
        int id0 = data.o();
        int id1 = data.o();
        int id2 = data.o();
        int id3 = majorVersion >= 3 ? data.o() : 0;
        int frameSize;
        if (majorVersion == 4) {
            frameSize = data.q();
            if (!rawFrameSize) {
                // Decode a synchsafe integer (7 significant bits per byte).
                frameSize = frameSize >> 24 << 21
                        | (frameSize & 0xff | (frameSize >> 8 & 0xff) << 7 | (frameSize >> 16 & 0xff) << 14);
            }
        } else if (majorVersion == 3) {
            frameSize = data.q();
        } else {
            frameSize = data.p();
        }
        int flags = majorVersion >= 3 ? data.r() : 0;
        // An all-zero header marks padding, so data.e(data.c) is called and null is returned
        // without reading further.
        if (id0 == 0 && id1 == 0 && id2 == 0 && id3 == 0 && frameSize == 0 && flags == 0) {
            data.e(data.c);
            return null;
        }
        int nextFramePosition = data.b + frameSize;
        // The frame is accepted only when data.b plus frameSize does not pass data.c.
        if (nextFramePosition > data.c) {
            Log.w("Id3Decoder", "Frame size exceeds remaining tag data");
            data.e(data.c);
            return null;
        }
        if (frameFilter != null && !frameFilter.evaluate(majorVersion, id0, id1, id2, id3)) {
            data.e(nextFramePosition);
            return null;
        }
        boolean isCompressed = false;
        boolean isEncrypted = false;
        boolean isUnsynchronized = false;
        boolean hasGroupIdentifier = false;
        boolean hasDataLength = false;
        // Version 3 ties the data-length prefix to its compression bit, while version 4 has a
        // separate bit for it. Version 2 reads no flags, so all five booleans stay false.
        if (majorVersion == 3) {
            isCompressed = (flags & 0x80) != 0;
            isEncrypted = (flags & 0x40) != 0;
            hasGroupIdentifier = (flags & 0x20) != 0;
            hasDataLength = isCompressed;
        } else if (majorVersion == 4) {
            hasGroupIdentifier = (flags & 0x40) != 0;
            isCompressed = (flags & 0x8) != 0;
            isEncrypted = (flags & 0x4) != 0;
            isUnsynchronized = (flags & 0x2) != 0;
            hasDataLength = (flags & 0x1) != 0;
        }
        if (isCompressed || isEncrypted) {
            Log.w("Id3Decoder", "Skipping unsupported compressed or encrypted frame");
            data.e(nextFramePosition);
            return null;
        }
        // Each skipped prefix is also taken off frameSize, 1 for the group id and 4 for the data
        // length, so the body reads stay inside the frame.
        if (hasGroupIdentifier) {
            data.f(1);
            frameSize--;
        }
        if (hasDataLength) {
            data.f(4);
            frameSize -= 4;
        }
        // frameSize drops by one for each removed 0x00, so later reads use the compacted length.
        if (isUnsynchronized) {
            frameSize = removeUnsynchronization(frameSize, data);
        }

        o1_2 frame = null;
        try {
            // For version 2 the fourth id value is 0, so "TXX" is matched without checking id3.
            if (id0 == 'T' && id1 == 'X' && id2 == 'X' && (majorVersion == 2 || id3 == 'X')) {
                // TXXX
                if (frameSize > 0) {
                    int encoding = data.o();
                    int length = frameSize - 1;
                    byte[] bytes = new byte[length];
                    data.a(bytes, 0, length);
                    int descriptionEnd = findEncodingEnd(bytes, 0, encoding);
                    String description = new String(bytes, 0, descriptionEnd, getCharsetForEncoding(encoding));
                    // Values start after the description and its terminator, which takes 1 or 2
                    // bytes depending on encoding.
                    my0 values = decodeTextFrameValue(bytes, encoding, descriptionEnd + mapFormatVersion(encoding));
                    frame = new s1_2("TXXX", description, values);
                }
            } else if (id0 == 'T') {
                String id = formatFrameId(majorVersion, 'T', id1, id2, id3);
                if (frameSize > 0) {
                    int encoding = data.o();
                    int length = frameSize - 1;
                    byte[] bytes = new byte[length];
                    data.a(bytes, 0, length);
                    my0 values = decodeTextFrameValue(bytes, encoding, 0);
                    frame = new s1_2(id, null, values);
                }
            } else if (id0 == 'W' && id1 == 'X' && id2 == 'X' && (majorVersion == 2 || id3 == 'X')) {
                // WXXX
                if (frameSize > 0) {
                    int encoding = data.o();
                    int length = frameSize - 1;
                    byte[] bytes = new byte[length];
                    data.a(bytes, 0, length);
                    int descriptionEnd = findEncodingEnd(bytes, 0, encoding);
                    String description = new String(bytes, 0, descriptionEnd, getCharsetForEncoding(encoding));
                    int urlStart = descriptionEnd + mapFormatVersion(encoding);
                    // The URL is read as ISO-8859-1 whatever the declared encoding, up to the
                    // first zero byte or the end of the body.
                    String url = decodeString(bytes, urlStart, indexOfZeroByte(urlStart, bytes),
                            StandardCharsets.ISO_8859_1);
                    frame = new t1("WXXX", description, url);
                }
            } else if (id0 == 'W') {
                String id = formatFrameId(majorVersion, 'W', id1, id2, id3);
                byte[] bytes = new byte[frameSize];
                data.a(bytes, 0, frameSize);
                // Frames starting with W other than WXXX have no encoding byte, so the whole body
                // up to its first zero byte is the URL.
                int urlEnd = indexOfZeroByte(0, bytes);
                String url = new String(bytes, 0, urlEnd, StandardCharsets.ISO_8859_1);
                frame = new t1(id, null, url);
            } else if (id0 == 'P' && id1 == 'R' && id2 == 'I' && id3 == 'V') {
                // PRIV
                byte[] bytes = new byte[frameSize];
                data.a(bytes, 0, frameSize);
                int ownerEnd = indexOfZeroByte(0, bytes);
                String owner = new String(bytes, 0, ownerEnd, StandardCharsets.ISO_8859_1);
                int privateDataStart = ownerEnd + 1;
                // When the owner string fills the whole frame, ct0.f is used instead of calling
                // copyOfRange with a start past the end.
                byte[] privateData = frameSize <= privateDataStart
                        ? ct0.f : Arrays.copyOfRange(bytes, privateDataStart, frameSize);
                frame = new r1_2(owner, privateData);
            } else if (id0 == 'G' && id1 == 'E' && id2 == 'O' && (id3 == 'B' || majorVersion == 2)) {
                // GEOB
                int encoding = data.o();
                Charset charset = getCharsetForEncoding(encoding);
                int length = frameSize - 1;
                byte[] bytes = new byte[length];
                data.a(bytes, 0, length);
                int mimeTypeEnd = indexOfZeroByte(0, bytes);
                String mimeType = new String(bytes, 0, mimeTypeEnd, StandardCharsets.ISO_8859_1);
                int fileNameStart = mimeTypeEnd + 1;
                int fileNameEnd = findEncodingEnd(bytes, fileNameStart, encoding);
                String fileName = decodeString(bytes, fileNameStart, fileNameEnd, charset);
                int descriptionStart = fileNameEnd + mapFormatVersion(encoding);
                int descriptionEnd = findEncodingEnd(bytes, descriptionStart, encoding);
                String description = decodeString(bytes, descriptionStart, descriptionEnd, charset);
                int objectDataStart = descriptionEnd + mapFormatVersion(encoding);
                byte[] objectData = length <= objectDataStart
                        ? ct0.f : Arrays.copyOfRange(bytes, objectDataStart, length);
                frame = new n1_2(mimeType, fileName, description, objectData);
            } else if (majorVersion == 2 ? id0 == 'P' && id1 == 'I' && id2 == 'C'
                    : id0 == 'A' && id1 == 'P' && id2 == 'I' && id3 == 'C') {
                // PIC / APIC
                int encoding = data.o();
                Charset charset = getCharsetForEncoding(encoding);
                int length = frameSize - 1;
                byte[] bytes = new byte[length];
                data.a(bytes, 0, length);
                String mimeType;
                int mimeTypeEnd;
                if (majorVersion == 2) {
                    // Version 2 PIC stores a fixed 3-character image format instead of a MIME
                    // string; "jpg" is rewritten to image/jpeg.
                    mimeType = "image/" + TextUtil.normalize(new String(bytes, 0, 3, StandardCharsets.ISO_8859_1));
                    if ("image/jpg".equals(mimeType)) {
                        mimeType = "image/jpeg";
                    }
                    // With mimeTypeEnd 2, the picture type is read from index 3 and the
                    // description starts at 4, the same relative offsets used after a real
                    // terminator.
                    mimeTypeEnd = 2;
                } else {
                    mimeTypeEnd = indexOfZeroByte(0, bytes);
                    mimeType = TextUtil.normalize(new String(bytes, 0, mimeTypeEnd, StandardCharsets.ISO_8859_1));
                    // A value without a slash, such as "png", becomes "image/png".
                    if (mimeType.indexOf('/') == -1) {
                        mimeType = "image/".concat(mimeType);
                    }
                }
                int pictureType = bytes[mimeTypeEnd + 1] & 0xff;
                int descriptionStart = mimeTypeEnd + 2;
                int descriptionEnd = findEncodingEnd(bytes, descriptionStart, encoding);
                String description = new String(bytes, descriptionStart, descriptionEnd - descriptionStart, charset);
                int pictureDataStart = descriptionEnd + mapFormatVersion(encoding);
                byte[] pictureData = length <= pictureDataStart
                        ? ct0.f : Arrays.copyOfRange(bytes, pictureDataStart, length);
                frame = new i1_2(mimeType, description, pictureType, pictureData);
            } else if (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2)) {
                // COMM
                if (frameSize >= 4) {
                    int encoding = data.o();
                    Charset charset = getCharsetForEncoding(encoding);
                    byte[] languageBytes = new byte[3];
                    data.a(languageBytes, 0, 3);
                    String language = new String(languageBytes, 0, 3);
                    int length = frameSize - 4;
                    byte[] bytes = new byte[length];
                    data.a(bytes, 0, length);
                    int descriptionEnd = findEncodingEnd(bytes, 0, encoding);
                    String description = new String(bytes, 0, descriptionEnd, charset);
                    int textStart = descriptionEnd + mapFormatVersion(encoding);
                    String text = decodeString(bytes, textStart, findEncodingEnd(bytes, textStart, encoding), charset);
                    frame = new m1_2(language, description, text);
                }
            } else if (id0 == 'C' && id1 == 'H' && id2 == 'A' && id3 == 'P') {
                // CHAP
                int frameStart = data.b;
                // The element id is read from data.a, starting at frameStart and running up to the
                // first zero byte; parsing then continues just past that byte.
                int chapterIdEnd = indexOfZeroByte(frameStart, data.a);
                String chapterId = new String(data.a, frameStart, chapterIdEnd - frameStart,
                        StandardCharsets.ISO_8859_1);
                data.e(chapterIdEnd + 1);
                int startTime = data.j();
                int endTime = data.j();
                long rawStartOffset = data.v();
                // A stored offset with all 32 bits set (4294967295) becomes -1.
                long startOffset = rawStartOffset == 4294967295L ? -1L : rawStartOffset;
                long rawEndOffset = data.v();
                long endOffset = rawEndOffset == 4294967295L ? -1L : rawEndOffset;
                ArrayList list = new ArrayList<>();
                int limit = frameStart + frameSize;
                // Nested frames are parsed until data.b reaches frameStart + frameSize; a null
                // sub-frame, such as one rejected as compressed, is simply left out.
                while (data.b < limit) {
                    o1_2 subFrame = parseId3Frame(majorVersion, data, rawFrameSize, headerSize, null);
                    if (subFrame != null) {
                        list.add(subFrame);
                    }
                }
                o1_2[] subFrames = (o1_2[]) list.toArray(new o1_2[0]);
                frame = new k1_2(chapterId, startTime, endTime, startOffset, endOffset, subFrames);
            } else if (id0 == 'C' && id1 == 'T' && id2 == 'O' && id3 == 'C') {
                // CTOC
                int frameStart = data.b;
                int elementIdEnd = indexOfZeroByte(frameStart, data.a);
                String elementId = new String(data.a, frameStart, elementIdEnd - frameStart,
                        StandardCharsets.ISO_8859_1);
                data.e(elementIdEnd + 1);
                int ctocFlags = data.o();
                boolean isRoot = (ctocFlags & 2) != 0;
                boolean isOrdered = (ctocFlags & 1) != 0;
                int childCount = data.o();
                String[] children = new String[childCount];
                // Child ids are zero-terminated ISO-8859-1 strings stored back to back.
                for (int k = 0; k < childCount; k++) {
                    int childStart = data.b;
                    int childEnd = indexOfZeroByte(childStart, data.a);
                    children[k] = new String(data.a, childStart, childEnd - childStart, StandardCharsets.ISO_8859_1);
                    data.e(childEnd + 1);
                }
                ArrayList list = new ArrayList<>();
                int limit = frameStart + frameSize;
                while (data.b < limit) {
                    o1_2 subFrame = parseId3Frame(majorVersion, data, rawFrameSize, headerSize, null);
                    if (subFrame != null) {
                        list.add(subFrame);
                    }
                }
                o1_2[] subFrames = (o1_2[]) list.toArray(new o1_2[0]);
                frame = new l1_2(elementId, isRoot, isOrdered, children, subFrames);
            } else if (id0 == 'M' && id1 == 'L' && id2 == 'L' && id3 == 'T') {
                // MLLT
                int framesBetweenReference = data.r();
                int bytesBetweenReference = data.p();
                int millisBetweenReference = data.p();
                int bitsForBytesDeviation = data.o();
                int bitsForMillisDeviation = data.o();
                i0_2 bits = new i0_2();
                bits.b = data.a;
                bits.c = 0;
                bits.d = 0;
                bits.e = data.c;
                bits.h(data.b * 8);
                // Example: frameSize 16 with 8 bits for each deviation gives (6 * 8) / 16 = 3
                // references.
                int referenceCount = (frameSize - 10) * 8 / (bitsForBytesDeviation + bitsForMillisDeviation);
                int[] bytesDeviations = new int[referenceCount];
                int[] millisDeviations = new int[referenceCount];
                for (int k = 0; k < referenceCount; k++) {
                    int bytesDeviation = bits.d(bitsForBytesDeviation);
                    int millisDeviation = bits.d(bitsForMillisDeviation);
                    bytesDeviations[k] = bytesDeviation;
                    millisDeviations[k] = millisDeviation;
                }
                frame = new q1_2(framesBetweenReference, bytesBetweenReference, millisBetweenReference,
                        bytesDeviations, millisDeviations);
            } else {
                // An unrecognized id keeps its raw body bytes under the formatted id.
                String id = formatFrameId(majorVersion, id0, id1, id2, id3);
                byte[] bytes = new byte[frameSize];
                data.a(bytes, 0, frameSize);
                frame = new j1_2(id, bytes);
            }
            // Only the TXXX, T, WXXX and COMM branches leave frame null, when their size guard
            // fails, which leads to this warning.
            if (frame == null) {
                Log.w("Id3Decoder", "Failed to decode frame: id=" + formatFrameId(majorVersion, id0, id1, id2, id3)
                        + ", frameSize=" + frameSize);
            }
            return frame;
        } finally {
            data.e(nextFramePosition);
        }
    }

    /**
     * Follows the same order as getColorStateList through the q3_2 wrapper: a nonzero id is tried
     * with ColorLoader first, and the wrapper's own result is the fallback.
     */
    public static ColorStateList getTintColorStateList(Context context, q3_2 tintTypedArray, int index) {
        if (tintTypedArray.l(index)) {
            int resourceId = tintTypedArray.i(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorLoader.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return tintTypedArray.b(index);
    }

    /**
     * getJSONObject throws both when key is missing and when its value is not an object, so in the
     * second case the existing value is replaced by a new empty object.
     */
    public static JSONObject getOrCreateObject(String key, JSONObject parent) throws JSONException {
        try {
            return parent.getJSONObject(key);
        } catch (JSONException e) {
            JSONObject child = new JSONObject();
            parent.put(key, child);
            return child;
        }
    }

    /** Returns a bit set: 1 emulator, 2 rooted, 4 debugger attached or awaited. */
    public static int getDeviceStateFlags() {
        int flags = isEmulator() ? 1 : 0;
        if (isRooted()) {
            flags |= 2;
        }
        // An emulator with a debugger attached gives 1 | 4 = 5.
        return (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) ? flags | 4 : flags;
    }

    /**
     * The message comes first and the condition second, the reverse of the usual order.
     */
    public static void checkArgument(String message, boolean condition) {
        if (condition)
            return;
        throw new IllegalArgumentException(message);
    }

    /**
     * Tries DrawableLoader first for a nonzero resource id. A missing attribute, an id of 0, or a
     * null result falls back to the TypedArray's own getDrawable.
     */
    public static Drawable getDrawableCompat(Context context, TypedArray typedArray, int index) {
        int resourceId;
        if (typedArray.hasValue(index) && (resourceId = typedArray.getResourceId(index, 0)) != 0) {
            Drawable drawable = DrawableLoader.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Splits a text frame body into its terminator-separated values, starting at offset. With
     * encoding 0 and bytes "a\0b", the first end is 1 and gives "a"; the next search from 2 ends
     * at 3 and gives "b"; the loop stops once offset passes the end. The array starts with room
     * for 4 and grows through lx0.d. An offset at or past the end, or no values found, gives
     * sx0.z("").
     */
    public static my0 decodeTextFrameValue(byte[] data, int encoding, int offset) {
        if (offset >= data.length) {
            return sx0.z("");
        }
        Object[] strings = new Object[4];
        int end = findEncodingEnd(data, offset, encoding);
        int stringCount = 0;
        while (offset < end) {
            String value = new String(data, offset, end - offset, getCharsetForEncoding(encoding));
            int newCount = stringCount + 1;
            int capacity = strings.length;
            if (capacity < newCount) {
                strings = Arrays.copyOf(strings, lx0.d(capacity, newCount));
            }
            strings[stringCount] = value;
            offset = end + mapFormatVersion(encoding);
            end = findEncodingEnd(data, offset, encoding);
            stringCount = newCount;
        }
        my0 values = sx0.v(stringCount, strings);
        return values.isEmpty() ? sx0.z("") : values;
    }

    /**
     * Looks up a string resource under the first name and falls back to the second. It returns
     * null when neither exists in the package chosen by getResourceIdentifier.
     */
    public static String getMappingFileId(Context context) {
        int buildIdInt = getResourceIdentifier(context,
                "com.google.firebase.crashlytics.mapping_file_id", "string");
        if (buildIdInt == 0) {
            buildIdInt = getResourceIdentifier(context,
                    "com.crashlytics.android.build_id", "string");
        }
        String buildId = null;
        if (buildIdInt != 0) {
            buildId = context.getResources().getString(buildIdInt);
        }
        return buildId;
    }

    public static String decodeString(byte[] data, int from, int to, Charset charset) {
        // A bad range, with to at or before from or to past the array, gives "" instead of
        // throwing, so an empty or truncated field decodes to an empty string.
        return (to <= from || to > data.length) ? "" : new String(data, from, to - from, charset);
    }

    /**
     * Resolves name in the package that owns the application's icon resource, which can differ
     * from the app's package name. It falls back to getPackageName when there is no icon, the icon
     * belongs to "android", or the icon id cannot be resolved. The result is 0 when the resource
     * does not exist.
     */
    public static int getResourceIdentifier(Context context, String name,
                                            String defType) {
        final Resources resources = context.getResources();
        final int appInfoIcon = context.getApplicationContext()
                .getApplicationInfo().icon;
        String packageName;
        if (appInfoIcon > 0) {
            try {
                packageName = context.getResources()
                        .getResourcePackageName(appInfoIcon);
                if ("android".equals(packageName)) {
                    packageName = context.getPackageName();
                }
            } catch (Resources.NotFoundException e) {
                packageName = context.getPackageName();
            }
        } else {
            packageName = context.getPackageName();
        }
        return resources.getIdentifier(name, defType, packageName);
    }

    /**
     * Mirrors readJsonArray for objects: numbers become doubles, nested values are read
     * recursively, and a null token throws. A repeated name keeps its last value because put
     * replaces the earlier one.
     */
    public static JSONObject readJsonObject(JsonReader jsonReader) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            JsonToken peek = jsonReader.peek();
            if (JsonToken.BEGIN_ARRAY.equals(peek)) {
                jsonObject.put(nextName, readJsonArray(jsonReader));
            } else if (JsonToken.BEGIN_OBJECT.equals(peek)) {
                jsonObject.put(nextName, readJsonObject(jsonReader));
            } else if (JsonToken.BOOLEAN.equals(peek)) {
                jsonObject.put(nextName, jsonReader.nextBoolean());
            } else if (JsonToken.NUMBER.equals(peek)) {
                jsonObject.put(nextName, jsonReader.nextDouble());
            } else if (JsonToken.STRING.equals(peek)) {
                jsonObject.put(nextName, jsonReader.nextString());
            } else {
                throw new IllegalStateException("unexpected json token: " + peek);
            }
        }
        jsonReader.endObject();
        return jsonObject;
    }

    /**
     * Each byte is masked to 0..255 before the nibble lookups, so (byte) -1 gives "ff" instead of
     * a negative index. The output is twice the input length, and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 255;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 15];
        }
        return new String(hexChars);
    }

    /**
     * Valid when 0 <= start <= end <= size. The message names the first bad bound: start outside
     * 0..size, then end outside 0..size, then end below start. Start 2, end 1, size 5 reports that
     * end is less than start.
     */
    public static void checkFromToIndex(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? ProfileVersions.format("end index (%s) must not be less than start index (%s)",
                    end, start)
                    : badPositionIndex(end, size, "end index")
                    : badPositionIndex(start, size, "start index"));
        }
    }

    /**
     * Any one of the three substring matches in the build properties is enough.
     */
    public static boolean isEmulator() {
        return Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * %c prints each int as a character, so 84, 88, 88 give "TXX". Version 2 ignores id3, and
     * every other version prints four characters.
     */
    public static String formatFrameId(int majorVersion, int id0, int id1, int id2, int id3) {
        switch (majorVersion) {
            case 2:
                return String.format(Locale.US, "%c%c%c", id0, id1, id2);
            default:
                return String.format(Locale.US, "%c%c%c%c", id0, id1, id2, id3);
        }
    }

    /**
     * The 1.3 threshold is inclusive, so fontScale 1.3 counts as large.
     */
    public static boolean isLargeFontScale(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 1.3f;
    }

    /**
     * Writes elements by runtime type, recursing for nested objects and arrays. JSONObject.NULL or
     * any other type throws a JSONException, rethrown as IOException, after the earlier elements
     * have been written.
     */
    public static void writeJsonArray(JsonWriter jsonWriter, JSONArray jsonArray) throws IOException {
        try {
            jsonWriter.beginArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof String) {
                    jsonWriter.value((String) obj);
                } else if (obj instanceof Number) {
                    jsonWriter.value((Number) obj);
                } else if (obj instanceof Boolean) {
                    jsonWriter.value(((Boolean) obj).booleanValue());
                } else if (obj instanceof JSONObject) {
                    writeJsonObject(jsonWriter, (JSONObject) obj);
                } else if (obj instanceof JSONArray) {
                    writeJsonArray(jsonWriter, (JSONArray) obj);
                } else {
                    throw new JSONException("unable to write field: " + String.valueOf(obj));
                }
            }
            jsonWriter.endArray();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Build tags containing test-keys, and the su binary, count only when isEmulator is false; the
     * Superuser.apk file counts on any device.
     */
    public static boolean isRooted() {
        boolean isEmulator = isEmulator();
        String buildTags = Build.TAGS;
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }

        File root = new File("/system/xbin/su");
        return !isEmulator && root.exists();
    }

    /**
     * Maps the ID3 encoding byte: 1 is UTF_16, which reads a byte-order mark, 2 is UTF-16BE, 3 is
     * UTF-8, and 0 or any other value is ISO-8859-1.
     */
    public static Charset getCharsetForEncoding(int encoding) {
        if (encoding == 1) {
            return StandardCharsets.UTF_16;
        }
        if (encoding == 2) {
            return StandardCharsets.UTF_16BE;
        }
        if (encoding == 3) {
            return StandardCharsets.UTF_8;
        }
        return StandardCharsets.ISO_8859_1;
    }

    /** Position of a method's flag in the profile bitmap: flag 2 first, then flag 4. */
    public static int bitmapIndex(int flag, int methodIndex, int methodCount) {
        // Flag 1 has no bitmap slot and any value other than 2 or 4 is invalid, so both throw.
        // With methodCount 5, method 3 maps to 3 for flag 2 and to 8 for flag 4.
        if (flag == 1) {
            throw new IllegalStateException("HOT methods are not stored in the bitmap");
        }
        if (flag == 2) {
            return methodIndex;
        }
        if (flag == 4) {
            return methodIndex + methodCount;
        }
        throw new IllegalStateException("Unexpected flag: " + flag);
    }

    /**
     * Mirrors writeJsonArray for objects, writing keys in the order the object's iterator gives
     * them. Unsupported values surface as IOException after part of the object has been written.
     */
    public static void writeJsonObject(JsonWriter jsonWriter, JSONObject jsonObject) throws IOException {
        try {
            jsonWriter.beginObject();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = jsonObject.get(key);
                if (obj instanceof String) {
                    jsonWriter.name(key).value((String) obj);
                } else if (obj instanceof Number) {
                    jsonWriter.name(key).value((Number) obj);
                } else if (obj instanceof Boolean) {
                    jsonWriter.name(key).value(((Boolean) obj).booleanValue());
                } else if (obj instanceof JSONObject) {
                    writeJsonObject(jsonWriter.name(key), (JSONObject) obj);
                } else if (obj instanceof JSONArray) {
                    writeJsonArray(jsonWriter.name(key), (JSONArray) obj);
                } else {
                    throw new JSONException("unable to write field: " + String.valueOf(obj));
                }
            }
            jsonWriter.endObject();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void checkState(String message, boolean condition) {
        if (condition)
            return;
        throw new IllegalStateException(message);
    }

    /**
     * Only builds the message; the one case that throws here is a non-negative index with a
     * negative size. A negative index takes priority over the size check.
     */
    public static String badPositionIndex(int index, int size, String description) {
        if (index < 0) {
            return ProfileVersions.format("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return ProfileVersions.format("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    // Parse delta based method and class indexes
    public static int[] readDeltaIntArray(ByteArrayInputStream bais, int length) throws IOException {
        int[] indexes = new int[length];
        int index = 0;
        // Keeps a running sum: stored 3, 4, 1 give [3, 7, 8], and length 0 gives an empty array
        // without reading.
        for (int i = 0; i < length; i++) {
            index += com.facebook.imagepipeline.nativecode.c_2.B(bais);
            indexes[i] = index;
        }
        return indexes;
    }

    /**
     * Checks that frame headers from the current position chain to the end or to padding without
     * decoding any body. It returns true when fewer than frameHeaderSize bytes remain or an
     * all-zero header appears. It returns false for a version-4 size with a byte's top bit set, a
     * size below what its flags require, or a size past the remaining data. The finally restores
     * the start position, so parseId3Frame can then read the same frames.
     */
    public static boolean validateId3Frames(bp0 data, int majorVersion, int frameHeaderSize, boolean rawFrameSize) {
        int startPosition = data.b;
        try {
            while (true) {
                if (data.c - data.b < frameHeaderSize) {
                    return true;
                }
                int id;
                long frameSize;
                int flags;
                if (majorVersion >= 3) {
                    id = data.j();
                    frameSize = data.v();
                    flags = data.r();
                } else {
                    id = data.p();
                    frameSize = data.p();
                    flags = 0;
                }
                if (id == 0 && frameSize == 0L && flags == 0) {
                    return true;
                }
                if (majorVersion == 4 && !rawFrameSize) {
                    // A synchsafe integer never has the top bit of a byte set.
                    if ((0x808080L & frameSize) != 0L) {
                        return false;
                    }
                    frameSize = frameSize >> 24 << 21
                            | ((frameSize >> 16 & 0xffL) << 14 | (frameSize & 0xffL | (frameSize >> 8 & 0xffL) << 7));
                }
                int minimumFrameSize;
                boolean hasDataLength;
                if (majorVersion == 4) {
                    // The group id flag requires 1 byte and the data-length flag 4 more, so a
                    // version 4 frame with both flags needs frameSize of at least 5.
                    minimumFrameSize = (flags & 0x40) != 0 ? 1 : 0;
                    hasDataLength = (flags & 1) != 0;
                } else if (majorVersion == 3) {
                    minimumFrameSize = (flags & 0x20) != 0 ? 1 : 0;
                    // For version 3 the data-length requirement follows bit 0x80, the bit
                    // parseId3Frame reads as compression.
                    hasDataLength = (flags & 0x80) != 0;
                } else {
                    minimumFrameSize = 0;
                    hasDataLength = false;
                }
                if (hasDataLength) {
                    minimumFrameSize += 4;
                }
                if (frameSize < minimumFrameSize) {
                    return false;
                }
                if (data.c - data.b < frameSize) {
                    return false;
                }
                data.f((int) frameSize);
            }
        } finally {
            data.e(startPosition);
        }
    }

    public abstract View findViewAt(int i);

    public abstract boolean isReady();

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
