package framefilters;

public class FrameFilter {
}
