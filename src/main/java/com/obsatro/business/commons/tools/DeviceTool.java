package com.obsatro.business.commons.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** Helps distinguishing screens and operations based on screen size. */
public class DeviceTool {

  /** Lists device types based on screen size. */
  public enum DeviceType {
    /** Phones or the like. */
    Phone(0),
    /** Small tablets. */
    SmallTablet(600),
    /** Large tablets. */
    LargeTablet(720);

    /** The lowest smallest-screen-width-in-dps for this device type to be effective. */
    public final int size;

    private DeviceType(int size) {
      this.size = size;
    }
  };

  /**
   * Computed once per process. Later calls reuse it and ignore their context.
   */
  private static DeviceType deviceType;

  /**
   * Initializes and returns the device type by calculating the smallest width in dp of the screen
   * of the device in which the application is running.
   *
   * @param context context to use for fetching resources.
   * @return type of device in which the application is running.
   */
  public static DeviceType getDeviceType(Context context) {
    if (deviceType == null) {
      deviceType = determineDeviceType(context);
    }
    return deviceType;
  }

  /**
   * Getter for the smallest width in dp.
   *
   * @param context context to use for fetching resources.
   * @return smallest width in dp.
   */
  @SuppressLint("NewApi")
  public static int getSmallestScreenWidthDp(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp;
  }
  
  /**
   * Applies the display metrics to the given value as a value in device independent pixels (dp),
   * see {@link TypedValue#COMPLEX_UNIT_DIP}.
   * 
   * @param context context currently in use.
   * @param pixelValue value to convert.
   * @return the converted value.
   */
  public static int convertPxToDp(Context context, int pixelValue) {
    Resources r = context.getResources();
    // Treats pixelValue as dp and returns pixels. Example: 10 at density 2.0 gives 20. The cast
    // truncates.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelValue, r.getDisplayMetrics());
    return px;
  }

  /**
   * Converts the absolute value given in device independent pixels (dp) to its screen density
   * readjusted counterpart in pixels.
   * 
   * @param context context currently in use.
   * @param dpValue value in dp to convert into px.
   * @return pixel value for the given dp representation.
   */
  public static int convertDpToPx(Context context, int dpValue) {
    Resources r = context.getResources();
    // The cast truncates toward zero. Example: 3 dp at density 1.5 gives 4 px, not 5.
    int px = (int) (dpValue * r.getDisplayMetrics().density);
    return px;
  }

  @SuppressLint("NewApi")
  private static DeviceType determineDeviceType(Context context) {
    int sizeDp = getSmallestScreenWidthDp(context);
    DeviceType result = DeviceType.Phone;
    // Relies on the constants being declared in ascending size order. The last one that fits wins.
    // Example: 650 dp gives SmallTablet.
    for (DeviceType type : DeviceType.values()) {
      if (sizeDp >= type.size) {
        result = type;
      } else {
        break;
      }
    }
    return result;
  }

  /**
   * Getter for the current screen orientation.
   * 
   * @param context the context to use for fetching resources.
   * @return one of {@link android.content.res.Configuration#ORIENTATION_PORTRAIT} or
   *     {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}.
   */
  public static int getScreenOrientation(Context context) {
    return context.getResources().getConfiguration().orientation;
  }

}
