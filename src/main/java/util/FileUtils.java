/*
 * Joins prefix, pattern and suffix into one file name with no separator added.
 */
package util;

/** Builds download file names. */
public final class FileUtils {

    public static String generateFileName(String prefix, String pattern, String suffix) {
        return prefix + pattern + suffix;
    }
}
