package app.communication;

import java.net.URI;
import java.util.ArrayList;

/**
 * Provides methods for comparing URL paths while treating non-constant path segments as equal.
 * <p/>
 * Segments wrapped in square brackets and numerical segments are treated as equal to each other.
 * <p/>
 * For example, the paths cars/1234 and cars/5678 match.
 */
public final class UrlPathSegment {
    private String segment;
    private boolean numeric;
    private boolean bracketed;

    private UrlPathSegment(String segment) {
        this.segment = segment;
        this.numeric = isNumeric(this.segment);
        this.bracketed = this.segment.startsWith("[") && this.segment.endsWith("]");
    }

    /**
     * Split path into separate segments and drop empty segments
     */
    public static ArrayList<UrlPathSegment> parse(String path) {
        final String[] components = path.split("/");
        ArrayList<UrlPathSegment> result = new ArrayList<>(components.length);
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null && !components[i].isEmpty())
                result.add(new UrlPathSegment(components[i]));
        }
        return result;
    }

    public static ArrayList<UrlPathSegment> parse(URI uri) {
        return parse(uri.toASCIIString());
    }

    /**
     * Check whether the shorter of both paths matches the end of the other one.
     *
     * @return true if the trailing segments match; false if either path is empty
     */
    public static boolean matchesSuffix(ArrayList<UrlPathSegment> pathA, ArrayList<UrlPathSegment> pathB) {
        final int min = Math.min(pathA.size(), pathB.size());
        boolean success = false;
        for (int i = 1; i <= min; i++) {
            final UrlPathSegment sgmPathA = pathA.get(pathA.size() - i);
            final UrlPathSegment sgmPathB = pathB.get(pathB.size() - i);
            if (((sgmPathA.bracketed || sgmPathA.numeric) && (sgmPathB.bracketed || sgmPathB.numeric)) || sgmPathA.segment.equals(sgmPathB.segment)) {
                success = true;
            } else return false;
        }
        return success;
    }

    private static boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }
}
