/*
 * Stand-in for outside code: reads and writes the little-endian numbers and the deflated blocks
 * of ART profile files, with java.util.zip doing the compression.
 */
package com.facebook.imagepipeline.nativecode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public final class c_2 {

    private c_2() {
    }

    /** Reads an n-byte little-endian unsigned value. */
    public static long A(InputStream is, int n) throws IOException {
        byte[] bytes = x(is, n);
        long value = 0;
        for (int i = 0; i < n; i++) {
            value |= (long) (bytes[i] & 0xff) << (i * 8);
        }
        return value;
    }

    /** Reads a 2-byte little-endian unsigned value. */
    public static int B(InputStream is) throws IOException {
        return (int) A(is, 2);
    }

    /** Reads exactly n bytes. */
    public static byte[] x(InputStream is, int n) throws IOException {
        byte[] bytes = new byte[n];
        int offset = 0;
        while (offset < n) {
            int read = is.read(bytes, offset, n - offset);
            if (read < 0) {
                throw new IllegalStateException("Not enough bytes to read: " + n);
            }
            offset += read;
        }
        return bytes;
    }

    /** Reads compressedSize bytes and inflates them to exactly uncompressedSize bytes. */
    public static byte[] y(InputStream is, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(x(is, compressedSize));
            byte[] result = new byte[uncompressedSize];
            int inflated = inflater.inflate(result);
            if (inflated != uncompressedSize || !inflater.finished()) {
                throw new IllegalStateException("Inflated " + inflated + " bytes, expected " + uncompressedSize);
            }
            return result;
        } catch (DataFormatException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            inflater.end();
        }
    }

    /** Writes value as n little-endian bytes. */
    public static void K(OutputStream os, long value, int n) throws IOException {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (value >>> (i * 8));
        }
        os.write(bytes);
    }

    /** Writes value as 2 little-endian bytes. */
    public static void L(OutputStream os, int value) throws IOException {
        K(os, value, 2);
    }

    /** Deflates data. */
    public static byte[] f(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }
}
