/*
 * Holds the disclaimer text that both announcement preferences show before audio is enabled, and
 * the JvmName makes the Java class holding it TripAnnouncementEnabledPreferenceKt. Because it is a
 * mutable top-level var, assigning to it changes the text in any dialog built afterwards. It is
 * placed into HTML without escaping.
 */
@file:JvmName("TripAnnouncementEnabledPreferenceKt")

package ie.solrono.driverintelligence.settings.preferences.listpreferences

var disclaimer:String = "The ALLY app uses audible announcements to inform the driver that the " +
        "application has been activated and to provide " +
        "timely, in-journey driver coaching. The driver may use the app Settings to enable or disable" +
        " the playing of announcements however not when driving! When enabled, it is the driver's " +
        "sole responsibility to ensure that the media volume on their device is set to an appropriate" +
        " and comfortable volume (i.e. so that it is loud enough to be heard but not likely to cause a" +
        " distraction). The driver should always focus on their driving and not on the announcement " +
        "that is being played. Please indicate that you have read this disclaimer and that you accept" +
        " that you are solely responsible for your driving when ALLY announcements are enabled"
