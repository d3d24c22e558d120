/*
 * Round-trips ART-style profile data through AppUtils and checks the exact little-endian bytes it
 * writes and reads. The static helpers build DexProfile values, and `le` turns Integer, Long and
 * Byte parts into 2, 4 and 1 little-endian bytes. `write` calls AppUtils.writeProfileData, `file`
 * puts bytes in a temporary file for the readers, and `metadata` deflates a body behind its sizes.
 * Each test builds fresh profiles with twoDexes, except the metadata test, which applies two
 * readBaselineProfile calls to one array in turn. Failure cases expect an IllegalStateException
 * whose message starts with a given text.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import profiledata.DexProfile;
import profileformat.ProfileVersions;

public class ProfileTest {
    static final byte[] COMPRESSED = ProfileVersions.VERSION_COMPRESSED;
    /**
     * JUnit deletes the files that `file` creates here after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** flagPairs are method index and flags; each hot method takes 4 bytes of the hot region. */
    static DexProfile dex(String apk, String name, long checksum, int[] classes, int methodCount, int... flagPairs) {
        // The TreeMap keeps methods in ascending index order however the pairs are listed.
        TreeMap<Integer, Integer> methods = new TreeMap<>();
        int hotRegion = 0;
        for (int i = 0; i < flagPairs.length; i += 2) {
            methods.put(flagPairs[i], flagPairs[i + 1]);
            // Only flag bit 1 adds to the hot region. In twoDexes' first dex the flags 3, 4, 5 and
            // 6 sit on methods 2, 5, 7 and 8, so methods 2 and 7 give 8 bytes; the second dex
            // gives 4.
            hotRegion += (flagPairs[i + 1] & 1) * 4;
        }
        return new DexProfile(apk, name, checksum, classes.length, hotRegion, methodCount, classes, methods);
    }

    static DexProfile[] twoDexes() {
        return new DexProfile[] {
                dex("", "classes.dex", 11, new int[] {1, 4, 9}, 10, 2, 1 | 2, 5, 4, 7, 1 | 4, 8, 2 | 4),
                dex("", "classes2.dex", 22, new int[] {0}, 3, 0, 1)};
    }

    static byte[] write(byte[] version, DexProfile... profiles) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(AppUtils.writeProfileData(out, version, profiles));
        return out.toByteArray();
    }

    /**
     * The cast passes each byte[] to `le` as one part, so the arrays are copied unchanged and in
     * order.
     */
    FileInputStream file(byte[]... parts) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), le((Object[]) parts));
        return new FileInputStream(file);
    }

    /** Little-endian bytes: an Integer takes 2 bytes, a Long 4, a Byte 1; Strings and byte[] as they are. */
    static byte[] le(Object... parts) {
        // Parts totalling more than 4096 bytes overflow this buffer and throw.
        ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        for (Object part : parts) {
            if (part instanceof Integer) {
                // shortValue keeps only the low 16 bits, so 65536 would be written as 0.
                out.putShort(((Integer) part).shortValue());
            } else if (part instanceof Long) {
                out.putInt(((Long) part).intValue());
            } else if (part instanceof Byte) {
                out.put((Byte) part);
            } else {
                out.put(part instanceof String ? ((String) part).getBytes(StandardCharsets.UTF_8) : (byte[]) part);
            }
        }
        // Only the bytes actually put are returned, not the whole buffer.
        return Arrays.copyOf(out.array(), out.position());
    }

    static byte[] inflate(byte[] bytes, int offset, int length) throws IOException {
        return new InflaterInputStream(new ByteArrayInputStream(bytes, offset, length)).readAllBytes();
    }

    @Test
    public void readsCompressedProfileBack() throws IOException {
        DexProfile[] written = twoDexes();
        byte[] bytes = write(COMPRESSED, written);
        DexProfile[] read = AppUtils.readProfile(file(bytes), COMPRESSED, "base.apk");
        assertEquals(2, read.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(written[i].dexName, read[i].dexName);
            assertEquals(written[i].dexChecksum, read[i].dexChecksum);
            assertArrayEquals(written[i].classIndexes, read[i].classIndexes);
            assertEquals(written[i].methods, read[i].methods);
        }
        // The same bytes fail with a different version array, and also when one extra byte follows
        // the last dex.
        assertError("Unsupported version", () -> AppUtils.readProfile(file(bytes), new byte[4], ""));
        assertError("Content found after the end of file",
                () -> AppUtils.readProfile(file(bytes, new byte[] {1}), COMPRESSED, ""));
    }

    /** Metadata after magic and version: dex count, sizes and the deflated body. */
    static byte[] metadata(Object dexCount, byte[] body) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
            out.write(body);
        }
        // A Byte dex count gives one byte and an Integer gives two, matching the byte-count and
        // short-count metadata versions used below.
        return le(dexCount, (long) body.length, (long) compressed.size(), compressed.toByteArray());
    }

    @Test
    public void appliesProfileMetadata() throws IOException {
        byte[] byteCount = ProfileVersions.METADATA_BYTE_COUNT_VERSION;
        byte[] shortCount = ProfileVersions.METADATA_SHORT_COUNT_VERSION;
        DexProfile[] profiles = twoDexes();
        // Names with their class counts, then class deltas {3, 5} and {2, 4}.
        byte[] inOrder = metadata((byte) 2, le(11, 2, "classes.dex", 12, 2, "classes2.dex", 3, 2, 2, 2));
        AppUtils.readBaselineProfile(file(inOrder), byteCount, COMPRESSED, profiles);
        assertArrayEquals(new int[] {3, 5}, profiles[0].classIndexes);
        assertArrayEquals(new int[] {2, 4}, profiles[1].classIndexes);
        // The class count follows the new list, going from 1 to 2.
        assertEquals(2, profiles[1].classCount);

        // Entries: a skipped value, name size, name, metadata value, class count and deltas.
        byte[] entries = metadata(2, le(0, 21, "base.apk!classes2.dex", 77L, 1, 6, 0, 11, "classes.dex", 88L, 0));
        profiles = twoDexes();
        // These entries are matched by key, not by position: the first entry, keyed
        // base.apk!classes2.dex, updates profiles[1].
        AppUtils.readBaselineProfile(file(entries), shortCount, COMPRESSED, profiles);
        assertEquals(77, profiles[1].metadataValue);
        assertEquals(88, profiles[0].metadataValue);
        // With the COMPRESSED profile version, profiles[1] keeps its classes {0} even though its
        // entry carries delta 6.
        assertArrayEquals(new int[] {0}, profiles[1].classIndexes);
        // The legacy short-count version applies the deltas: 6 gives {6}, and the empty list of
        // the second entry sets profiles[0]'s class count to 0.
        AppUtils.readBaselineProfile(file(entries), shortCount, ProfileVersions.VERSION_LEGACY_SHORT_COUNT, profiles);
        assertArrayEquals(new int[] {6}, profiles[1].classIndexes);
        assertEquals(0, profiles[0].classCount);

        DexProfile[] one = {twoDexes()[0]};
        assertError("Requires new Baseline Profile Metadata", () -> AppUtils.readBaselineProfile(
                file(inOrder), byteCount, ProfileVersions.VERSION_SECTIONED, twoDexes()));
        assertError("Unsupported meta version", () -> AppUtils.readBaselineProfile(
                file(inOrder), new byte[] {'0', '0', '3', 0}, COMPRESSED, twoDexes()));
        // Byte-count metadata is matched by position, so names listed in the other order are
        // rejected.
        assertError("Order of dexfiles in metadata did not match baseline", () -> AppUtils.readBaselineProfile(
                file(metadata((byte) 2, le(12, 0, "classes2.dex", 11, 0, "classes.dex"))), byteCount, COMPRESSED,
                twoDexes()));
        assertError("Missing profile key: base.apk!classes3.dex", () -> AppUtils.readBaselineProfile(
                file(metadata(1, le(0, 21, "base.apk!classes3.dex", 1L, 0))), shortCount, COMPRESSED, one));
        assertError("Mismatched number of dex files found in metadata",
                () -> AppUtils.readBaselineProfile(file(entries), shortCount, COMPRESSED, one));
    }

    static void assertError(String message, org.junit.function.ThrowingRunnable call) {
        // Matching only a prefix lets messages carry details after the fixed text, as with the
        // missing key's name.
        assertTrue(assertThrows(IllegalStateException.class, call).getMessage().startsWith(message));
    }

    @Test
    public void writesSectionedProfile() throws IOException {
        byte[] bytes = write(ProfileVersions.VERSION_SECTIONED, twoDexes());
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3, in.getInt());
        // 60 = 8 bytes of magic and version + the 4-byte section count + 3 entries of four 4-byte
        // ints.
        int offset = 60;
        byte[][] sections = new byte[3][];
        for (int i = 0; i < 3; i++) {
            assertEquals(new int[] {0, 2, 3}[i], in.getInt());
            // Offsets count from the file start, 8 bytes of magic and version before this table.
            assertEquals(offset, in.getInt());
            int size = in.getInt();
            int inflatedSize = in.getInt();
            // Section 0 is stored raw and reports an inflated size of 0. The others are deflated
            // and report their inflated length.
            sections[i] = i == 0 ? Arrays.copyOfRange(bytes, offset - 8, offset - 8 + size)
                    : inflate(bytes, offset - 8, size);
            assertEquals(i == 0 ? 0 : sections[i].length, inflatedSize);
            offset += size;
        }
        // The sections lie back to back, and the last one ends at the end of the file.
        assertEquals(bytes.length + 8, offset);
        // Section 0 holds the dex count 2, then for each dex its checksum, a 0, its method count,
        // the name length and the name.
        assertArrayEquals(le(2, 11L, 0L, 10L, 11, "classes.dex", 22L, 0L, 3L, 12, "classes2.dex"), sections[0]);
        // Each class entry gives the dex index, the class count and the deltas 1, 3, 5 for classes
        // 1, 4, 9. Below, the bitmap has one bit per method for flag 2 (bits 0 to 9), then one per
        // method for flag 4 (bits 10 to 19). Methods 2 and 8, then 5, 7 and 8, set bits 2, 8, 15,
        // 17 and 18, giving 0b100, 0b10000001 and 0b110. The size 13 is 2 + 3 + 8.
        assertArrayEquals(le(0, 3, 1, 3, 5, 1, 1, 0), sections[1]);
        // Dex 0: size, flag union, a 3-byte bitmap for 10 methods, hot methods 2 and 7 as (delta, 0).
        assertArrayEquals(le(13L, 7, (byte) 0b100, (byte) 0b10000001, (byte) 0b110, 2, 0, 5, 0),
                Arrays.copyOfRange(sections[2], 2, 19));
    }

    @Test
    public void writesOtherVersions() throws IOException {
        DexProfile[] profiles = twoDexes();
        // The interleaved layout puts each dex file's data right after its header.
        byte[] interleaved = write(ProfileVersions.VERSION_COMPRESSED_INTERLEAVED, profiles);
        // The inflated body equals each dex built alone in the COMPRESSED layout, joined in order.
        byte[] body = le(AppUtils.buildProfileBytes(new DexProfile[] {profiles[0]}, COMPRESSED),
                AppUtils.buildProfileBytes(new DexProfile[] {profiles[1]}, COMPRESSED));
        assertArrayEquals(body, inflate(interleaved, 9, interleaved.length - 9));
        // The first 5 bytes are a one-byte dex count and the 4-byte body length. The deflated data
        // starts at byte 9.
        assertArrayEquals(le((byte) 2, (long) body.length), Arrays.copyOf(interleaved, 5));

        // Method 1 has flag 1 and method 3 has flag 2, with classes 4 and 6.
        DexProfile apkDex = dex("base.apk", "classes2.dex", 33, new int[] {4, 6}, 9, 1, 1, 3, 2);
        // The legacy byte-count layout joins the key with ':' and writes methods 1 and 3 as
        // absolute indexes, each followed by 0. That is 8 bytes of method data, although the hot
        // region counts only 4.
        assertArrayEquals(le((byte) 1, 21, 2, 8L, 33L, "base.apk:classes2.dex", 1, 0, 3, 0, 4, 6),
                write(ProfileVersions.VERSION_LEGACY_BYTE_COUNT, apkDex));
        // The short-count layout uses a 2-byte dex count, then the method and class counts (2 and
        // 2), and gives the methods and classes as absolute indexes.
        assertArrayEquals(le(1, 21, 2, 2, 33L, "base.apk:classes2.dex", 1, 3, 4, 6),
                write(ProfileVersions.VERSION_LEGACY_SHORT_COUNT, apkDex));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An unknown version makes the writer return false before anything reaches the stream.
        assertFalse(AppUtils.writeProfileData(out, new byte[] {'0', '0', '7', 0}, profiles));
        assertEquals(0, out.size());
        // This profile claims an 8-byte hot region, but its single flag-1 method fills 4, so
        // writing fails.
        DexProfile wrongSize = new DexProfile("", "classes.dex", 1, 0, 8, 4, new int[0], profiles[1].methods);
        assertError("The bytes saved do not match expectation", () -> write(COMPRESSED, wrongSize));
    }

    @Test
    public void buildsDexKeys() {
        byte[] legacy = ProfileVersions.VERSION_LEGACY_SHORT_COUNT;
        // Legacy versions join the apk and dex names with ':', and newer ones with '!'.
        // classes.dex maps to the bare apk name, and a name ending in .apk is kept as it is.
        assertEquals("base.apk:classes2.dex", AppUtils.buildProfileKey("base.apk", "classes2.dex", legacy));
        assertEquals("base.apk:classes2.dex",
                AppUtils.buildProfileKey("base.apk", "classes2.dex", ProfileVersions.VERSION_LEGACY_BYTE_COUNT));
        assertEquals("base.apk!classes2.dex", AppUtils.buildProfileKey("base.apk", "classes2.dex", COMPRESSED));
        assertEquals("base.apk", AppUtils.buildProfileKey("base.apk", "classes.dex", COMPRESSED));
        assertEquals("split.apk", AppUtils.buildProfileKey("base.apk", "split.apk", COMPRESSED));
        // For a legacy key, a '!' already in the dex name becomes ':' when the apk name is empty.
        assertEquals("a.apk:classes2.dex", AppUtils.buildProfileKey("", "a.apk!classes2.dex", legacy));
    }
}
