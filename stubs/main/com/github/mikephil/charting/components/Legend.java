/* Stand-in for the MPAndroidChart 3.0 API (not served by Maven Central): only what the app calls. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
