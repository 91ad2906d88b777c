// Stand-in for Play Services' API connection callback (sign-in stand-in): passed to the result handler, unused.
package a0;

public final class ApiCallback {
    public ApiCallback(int mode, Object target) {
    }
}
