/*
 * Holds the disclaimer text shown by PhoneActivityFeedbackPreference before phone activity
 * checking is enabled.
 */
@file:JvmName("PhoneActivityFeedbackPreferenceKt")

package ie.solrono.driverintelligence.settings.preferences.listpreferences

/**
 * Internal, so only this module can read it; the JvmName above fixes the class name that Java code
 * sees.
 */
internal val thisDisclaimer =
  "When Phone Activity Feedback is enabled, ALLY captures information regarding the period of time that the phone screen is active " +
      "while driving is in progress as a measure of phone use by the driver. This information is uploaded " +
      "to ALLYDRIVE along with other. trip related data by ALLY. This information is not visible to your " +
      "employer via their web portal and is solely meant to provide direct feedback to the driver about phone " +
      "usage while driving. " + "Please confirm that you still wish to enable this feature."
