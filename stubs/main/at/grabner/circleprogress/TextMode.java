/* Stand-in for the CircleProgressView library (not served by Maven Central): only what the app calls. */
package at.grabner.circleprogress;

/** TEXT shows the text that was set, VALUE shows the value. */
public enum TextMode {
    TEXT, VALUE
}
