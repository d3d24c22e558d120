/*
 * Builds ID3 frames byte by byte and checks AppUtils.parseId3Frame and validateId3Frames on them.
 * bytes() and frame() assemble version 2, 3 and 4 headers around a body. decodeAll() feeds
 * concatenated frames to the parser one call at a time and checks that b equals each running total
 * of frame lengths. The tests cover decoded field values, skipped frames, version 4 size encodings
 * and header validation.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.ads.bp0;
import com.google.android.gms.internal.ads.i1_2;
import com.google.android.gms.internal.ads.j1_2;
import com.google.android.gms.internal.ads.k1_2;
import com.google.android.gms.internal.ads.l1_2;
import com.google.android.gms.internal.ads.m1_2;
import com.google.android.gms.internal.ads.n1_2;
import com.google.android.gms.internal.ads.o1_2;
import com.google.android.gms.internal.ads.q1_2;
import com.google.android.gms.internal.ads.r1_2;
import com.google.android.gms.internal.ads.s1_2;
import com.google.android.gms.internal.ads.t1;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import framefilters.FrameFilter;

@RunWith(RobolectricTestRunner.class)
public class Id3FrameTest {

    /** Integers are single bytes, Longs 4 big-endian bytes, Strings ISO-8859-1. */
    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) {
                // write(int) keeps only the low 8 bits, so callers can pass shifted ints such as
                // size >> 8 unmasked.
                out.write((Integer) part);
            } else if (part instanceof Long) {
                int value = ((Long) part).intValue();
                // Each shift keeps the next byte in the low 8 bits, so the value is written
                // big-endian: 1000L gives 00 00 03 E8, and -1L gives FF FF FF FF.
                out.writeBytes(bytes(value >> 24, value >> 16, value >> 8, value));
            } else {
                // Any other part must be a String or a byte[]; anything else fails the cast.
                out.writeBytes(part instanceof String ? ((String) part).getBytes(StandardCharsets.ISO_8859_1)
                        : (byte[]) part);
            }
        }
        return out.toByteArray();
    }

    /** A frame with its header: v2.2 has 3-byte ids and sizes, v2.4 synchsafe sizes. */
    static byte[] frame(int version, String id, int flags, Object... body) {
        byte[] content = bytes(body);
        int size = content.length;
        if (version == 2) {
            // A v2.2 header is a 3-character id and a 3-byte size with no flags, 6 bytes in all.
            return bytes(id, size >> 16, size >> 8, size, content);
        }
        if (version == 4) {
            // Synchsafe bytes hold 7 bits each: for 257 (0x101), 257 >> 7 is 2 and 257 & 0x7f is
            // 1, giving 00 00 02 01.
            size = (size >> 21) << 24 | (size >> 14 & 0x7f) << 16 | (size >> 7 & 0x7f) << 8 | size & 0x7f;
        }
        // v2.3 and v2.4 headers are a 4-character id, a 4-byte size and 2 flag bytes, so 10 bytes
        // come before the body.
        return bytes(id, (long) size, flags >> 8, flags, content);
    }

    static o1_2 parse(int version, bp0 data) {
        // false and 10 are the same for every test parse; a null filter lets every frame through
        // to decoding.
        return AppUtils.parseId3Frame(version, data, false, 10, null);
    }

    /** Decodes the frames one after another, checking that each lands at the next one. */
    static o1_2[] decodeAll(int version, byte[]... frames) {
        // The cast passes the frames array as the varargs array itself, so each frame becomes one
        // part.
        bp0 data = new bp0(bytes((Object[]) frames));
        o1_2[] decoded = new o1_2[frames.length];
        int end = 0;
        for (int i = 0; i < frames.length; i++) {
            decoded[i] = parse(version, data);
            end += frames[i].length;
            // After each parse b must equal the summed length of the frames so far, so each call
            // consumes exactly one whole frame.
            assertEquals(end, data.b);
        }
        return decoded;
    }

    @Test
    public void decodesTextLinkAndDataFrames() {
        // The first body byte is the text encoding: 0 for ISO-8859-1 and 1 for UTF-16, which TIT2
        // pairs with getBytes(UTF_16)'s byte-order-marked output.
        o1_2[] frames = decodeAll(3,
                frame(3, "TXXX", 0, 0, "desc", 0, "one", 0, "two"),
                frame(3, "TIT2", 0, 1, "Title".getBytes(StandardCharsets.UTF_16)),
                frame(3, "WXXX", 0, 0, "home", 0, "http://a"),
                frame(3, "WCOM", 0, "http://b"),
                frame(3, "PRIV", 0, "owner", 0, 1, 2),
                frame(3, "GEOB", 0, 0, "text/plain", 0, "f.txt", 0, "about", 0, 7),
                frame(3, "APIC", 0, 0, "image/png", 0, 3, "cover", 0, 9),
                frame(3, "COMM", 0, 0, "eng", "d", 0, "text"),
                frame(3, "ABCD", 0, 5));
        s1_2 txxx = (s1_2) frames[0];
        // TXXX splits its value at the 0 separator, giving two values after the description.
        assertEquals("TXXX/desc/[one, two]", txxx.id + "/" + txxx.description + "/" + txxx.values);
        s1_2 title = (s1_2) frames[1];
        // A plain text frame has no description, so it comes back null.
        assertEquals("TIT2/null/[Title]", title.id + "/" + title.description + "/" + title.values);
        t1 wxxx = (t1) frames[2];
        assertEquals("WXXX/home/http://a", wxxx.id + "/" + wxxx.description + "/" + wxxx.url);
        t1 url = (t1) frames[3];
        // WCOM has no encoding byte or description; its whole body is the URL.
        assertEquals("WCOM/null/http://b", url.id + "/" + url.description + "/" + url.url);
        r1_2 priv = (r1_2) frames[4];
        assertEquals("owner", priv.owner);
        // PRIV's data is everything after the 0 that ends the owner.
        assertArrayEquals(new byte[] {1, 2}, priv.privateData);
        n1_2 geob = (n1_2) frames[5];
        assertEquals("text/plain/f.txt/about", geob.mimeType + "/" + geob.fileName + "/" + geob.description);
        assertArrayEquals(new byte[] {7}, geob.objectData);
        i1_2 apic = (i1_2) frames[6];
        // APIC reads mime type, then the picture type byte 3, then the description and the data.
        assertEquals("image/png/3/cover", apic.mimeType + "/" + apic.pictureType + "/" + apic.description);
        assertArrayEquals(new byte[] {9}, apic.pictureData);
        m1_2 comm = (m1_2) frames[7];
        // COMM reads the encoding, a 3-byte language, a 0-terminated description, then the text.
        assertEquals("eng/d/text", comm.language + "/" + comm.description + "/" + comm.text);
        j1_2 binary = (j1_2) frames[8];
        // An unknown id such as ABCD keeps its id and its raw body bytes.
        assertEquals("ABCD", binary.id);
        assertArrayEquals(new byte[] {5}, binary.data);

        // v2.2's PIC stores a 3-letter image format; JPG must come back as the mime type
        // image/jpeg.
        i1_2 pic = (i1_2) decodeAll(2, frame(2, "PIC", 0, 0, "JPG", 3, "d", 0, 9))[0];
        assertEquals("image/jpeg/3/d", pic.mimeType + "/" + pic.pictureType + "/" + pic.description);
        assertArrayEquals(new byte[] {9}, pic.pictureData);
    }

    @Test
    public void decodesChapterTableAndLookupFrames() {
        o1_2[] frames = decodeAll(3,
                frame(3, "CHAP", 0, "ch1", 0, 1000L, 2000L, -1L, 5L, frame(3, "TIT2", 0, 0, "Intro")),
                frame(3, "CTOC", 0, "toc", 0, 3, 2, "ch1", 0, "ch2", 0, frame(3, "TIT2", 0, 0, "All")),
                // 4 bits of bytes deviation and 12 of millis deviation per reference.
                frame(3, "MLLT", 0, 0, 7, 0, 0, 100, 0, 0, 26, 4, 12, 0x12, 0x34, 0x56, 0x78));
        k1_2 chap = (k1_2) frames[0];
        assertEquals("ch1/1000/2000/-1/5", chap.chapterId + "/" + chap.startTime + "/" + chap.endTime + "/"
                + chap.startOffset + "/" + chap.endOffset);
        assertEquals(List.of("Intro"), ((s1_2) chap.subFrames[0]).values);
        l1_2 ctoc = (l1_2) frames[1];
        assertEquals("toc", ctoc.elementId);
        assertTrue(ctoc.isRoot && ctoc.isOrdered);
        assertArrayEquals(new String[] {"ch1", "ch2"}, ctoc.children);
        assertEquals(List.of("All"), ((s1_2) ctoc.subFrames[0]).values);
        q1_2 mllt = (q1_2) frames[2];
        // Counts are read with fixed widths: frames as 2 bytes (00 07 = 7), bytes as 3 bytes (100)
        // and millis as 3 bytes (26).
        assertEquals("7/100/26", mllt.framesBetweenReference + "/" + mllt.bytesBetweenReference + "/"
                + mllt.millisBetweenReference);
        // Each 16-bit reference splits into 4 bits and then 12: 0x1234 gives 1 and 0x234, and
        // 0x5678 gives 5 and 0x678.
        assertArrayEquals(new int[] {1, 5}, mllt.bytesDeviations);
        assertArrayEquals(new int[] {0x234, 0x678}, mllt.millisDeviations);
    }

    @Test
    public void skipsPaddingOversizedFilteredAndUnsupportedFrames() {
        bp0 padding = new bp0(new byte[20]);
        // An all-zero buffer must give null, with b moved to the buffer's end, 20.
        assertNull(parse(3, padding));
        assertEquals(20, padding.b);
        byte[] oversized = frame(3, "TIT2", 0, 0, "abc");
        // Byte 7 is the lowest size byte; 100 overstates the 4-byte body, and the expected result
        // is null with b at the buffer's end.
        oversized[7] = 100;
        bp0 data = new bp0(oversized);
        assertNull(parse(3, data));
        assertEquals(oversized.length, data.b);
        // Compressed in v2.3, encrypted in v2.4: skipped to the next frame.
        data = new bp0(bytes(frame(3, "TIT2", 0x80, 0, 0, 0, 0, 0), frame(4, "TIT2", 4, 0, "a")));
        assertNull(parse(3, data));
        // 15 is the 10-byte header plus 5 body bytes; the next frame adds 10 + 2 for 27.
        assertEquals(15, data.b);
        assertNull(parse(4, data));
        assertEquals(27, data.b);
        // A filter keeps TPE1 only: TIT2 is skipped to the next frame, TPE1 decoded.
        data = new bp0(bytes(frame(3, "TIT2", 0, 0, "a"), frame(3, "TPE1", 0, 0, "b")));
        // The filter gets each id byte separately; this one ignores both the version and the
        // fourth byte.
        FrameFilter onlyTpe1 = (version, id0, id1, id2, id3) -> id0 == 'T' && id1 == 'P' && id2 == 'E';
        assertNull(AppUtils.parseId3Frame(3, data, false, 10, onlyTpe1));
        // The skipped TIT2 frame is 10 + 2 bytes, so b stops at 12 while null is returned.
        assertEquals(12, data.b);
        assertEquals(List.of("b"), ((s1_2) AppUtils.parseId3Frame(3, data, false, 10, onlyTpe1)).values);
        // A text frame holding only its encoding byte gives one empty value, not an empty list.
        assertEquals(List.of(""), ((s1_2) parse(3, new bp0(frame(3, "TIT2", 0, 0)))).values);
    }

    @Test
    public void readsVersion4SizesAndUnsynchronization() {
        String text = "x".repeat(256);
        // 257 bytes of body: as a synchsafe size 00 00 02 01, as a raw one 00 00 01 01.
        bp0 data = new bp0(bytes("TIT2", 0, 0, 2, 1, 0, 0, 0, text));
        assertEquals(List.of(text), ((s1_2) parse(4, data)).values);
        // 267 is the 10-byte header plus 257 body bytes.
        assertEquals(267, data.b);
        data = new bp0(bytes("TIT2", 0, 0, 1, 1, 0, 0, 0, text));
        // With the third argument true, the non-synchsafe size 00 00 01 01 (257) also decodes the
        // full text.
        assertEquals(List.of(text), ((s1_2) AppUtils.parseId3Frame(4, data, true, 10, null)).values);
        assertEquals(267, data.b);
        // Unsynchronized (0x2) with a data-length indicator (0x1): FF 00 becomes FF.
        data = new bp0(frame(4, "TIT2", 3, 0L, 0, "a", 0xff, 0, "b"));
        assertEquals(List.of("a\u00ffb"), ((s1_2) parse(4, data)).values);
        // 19 is the 10-byte header plus the 4-byte length and 5 body bytes; the removed 00 still
        // counts, since b follows the raw bytes.
        assertEquals(19, data.b);
    }

    static boolean validate(int version, byte[] tag) {
        return AppUtils.validateId3Frames(new bp0(tag), version, 10, false);
    }

    @Test
    public void validatesFrameHeaders() {
        // TPE1's flags 0x41 put a group byte (9) and a 4-byte data length before its body; the
        // final 0, 0 is padding after the frames.
        bp0 data = new bp0(bytes(1, 2, 3, frame(4, "TIT2", 0, 0, "a"), frame(4, "TPE1", 0x41, 9, 0L, "b"), 0, 0));
        data.e(3);
        assertTrue(AppUtils.validateId3Frames(data, 4, 10, false));
        // b is expected at 3 after the call, the offset of the first frame after the three leading
        // bytes.
        assertEquals(3, data.b);
        // A size byte with its top bit set is rejected even though 128 body bytes follow.
        assertFalse(validate(4, bytes("TIT2", 0, 0, 0, 0x80, 0, 0, new byte[128])));
        byte[] tooLong = frame(3, "TIT2", 0, 0, "abc");
        tooLong[7] = 5;
        // A size of 5 against a 4-byte body runs past the buffer.
        assertFalse(validate(3, tooLong));
        // In v2.4, 0x40 promises a group byte that the empty body lacks.
        assertFalse(validate(4, frame(4, "TIT2", 0x40)));
        // In v2.3, 0x80 needs a 4-byte decompressed size, and only 3 body bytes follow.
        assertFalse(validate(3, frame(3, "TIT2", 0x80, 1, 2, 3)));
    }
}
