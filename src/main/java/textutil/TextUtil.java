package textutil;

public final class TextUtil {

    private TextUtil() {
    }

    /**
     * ASCII lower case: only 'A' to 'Z' change.
     */
    public static String normalize(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 'A' && chars[i] <= 'Z') {
                chars[i] += 'a' - 'A';
            }
        }
        return new String(chars);
    }
}
