// Stand-in for Play Core's review error code tables (review stand-in): messages and names by code.
package reviewerrors;

import java.util.HashMap;

public final class ReviewErrorCodes {
    public static final HashMap<Integer, String> messages = new HashMap<>();
    public static final HashMap<Integer, String> codeNames = new HashMap<>();

    static {
        messages.put(-1, "The review service is missing on this device.");
        codeNames.put(-1, "PLAY_STORE_NOT_FOUND");
    }
}
