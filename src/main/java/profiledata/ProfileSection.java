package profiledata;

/**
 * One section of a sectioned profile: its type, its bytes and whether they are stored deflated.
 */
public class ProfileSection {
    public final int type;
    public final byte[] data;
    public final boolean compressed;

    public ProfileSection(int type, byte[] data, boolean compressed) {
        this.type = type;
        this.data = data;
        this.compressed = compressed;
    }
}
