/* Stand-in for the CircleProgressView library (not served by Maven Central): only what the app calls. */
package at.grabner.circleprogress;

public enum Direction {
    CW, CCW
}
