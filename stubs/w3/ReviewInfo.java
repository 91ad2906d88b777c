// Stand-in for Play Core's ReviewInfo (review stand-in).
package w3;

public abstract class ReviewInfo {
}
