/*
 * Holds the ART profile version markers as 4-byte arrays, plus a small formatter that fills %s
 * placeholders from left to right.
 */
package profileformat;

/**
 * ART profile version bytes, each 4 bytes ending in 0.
 */
public final class ProfileVersions {
    public static final byte[] VERSION_SECTIONED = {'0', '1', '5', 0};
    public static final byte[] VERSION_COMPRESSED = {'0', '1', '0', 0};
    public static final byte[] VERSION_COMPRESSED_INTERLEAVED = {'0', '0', '9', 0};
    public static final byte[] VERSION_LEGACY_BYTE_COUNT = {'0', '0', '5', 0};
    public static final byte[] VERSION_LEGACY_SHORT_COUNT = {'0', '0', '1', 0};
    public static final byte[] METADATA_BYTE_COUNT_VERSION = {'0', '0', '1', 0};
    public static final byte[] METADATA_SHORT_COUNT_VERSION = {'0', '0', '2', 0};

    private ProfileVersions() {
    }

    /**
     * Puts the args in place of each %s, in order.
     */
    public static String format(String template, Object... args) {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            // The loop stops at the first arg with no %s left, so extra args are dropped and
            // unused %s stay literal: format("a%sb%s", 1) gives "a1b%s".
            int placeholder = template.indexOf("%s", start);
            if (placeholder < 0) {
                break;
            }
            builder.append(template, start, placeholder).append(arg);
            // Moving past both characters of %s keeps the next search from finding the same
            // placeholder again.
            start = placeholder + 2;
        }
        return builder.append(template.substring(start)).toString();
    }
}
