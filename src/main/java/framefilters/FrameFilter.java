package framefilters;

/** Chooses the ID3 frames to decode from the tag's major version and the frame id's bytes. */
public interface FrameFilter {
    boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
}
