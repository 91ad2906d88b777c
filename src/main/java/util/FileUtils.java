package util;

/** Builds download file names; also the marker type of the billing params builder's constructor. */
public final class FileUtils {

    public static String generateFileName(String prefix, String pattern, String suffix) {
        return prefix + pattern + suffix;
    }
}
