package helpers;

public final class Helpers {

    private Helpers() {
    }

    /**
     * ART's file-section id: section types count from 1 (dex files), ART's ids from 0.
     */
    public static int sectionTypeId(int type) {
        return type - 1;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
