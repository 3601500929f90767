/*
 * Holds the driver score figures kept on the device. These cover the score and its colour, the
 * change over a period, company and overall performance, phone-use and speed shares, the distances
 * between acceleration, braking and cornering events, trip totals, rest and late-driving shares,
 * and two millisecond timestamps. Each outer accessor pairs a key in the app's default
 * SharedPreferences with the value that get() returns while the key is unset. edit() returns an
 * editor whose accessors name the same keys, and a stored figure changes only through edit(), a
 * field's put(...) and apply().
 */
package ie.solrono.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class ScorePref_
    extends SharedPreferencesHelper
{

    public ScorePref_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public ScorePrefEditor_ edit() {
        return new ScorePrefEditor_(getSharedPreferences());
    }

    public IntPrefField driverScore() {
        // Until a score is stored, get() gives 0, which is the same as a stored score of 0. A
        // caller that must tell the two apart has to ask whether the key exists.
        return intField("driverScore", 0);
    }

    public IntPrefField colour() {
        // Unlike the other int fields here, an unset colour reads as 1 rather than 0.
        return intField("colour", 1);
    }

    public IntPrefField scoreChange() {
        return intField("scoreChange", 0);
    }

    public IntPrefField performanceOverall() {
        return intField("performanceOverall", 0);
    }

    public IntPrefField performanceCompany() {
        return intField("performanceCompany", 0);
    }

    public IntPrefField scoreChangePeriodDays() {
        // Reads as 30 until a period is stored. Among the score-change fields, this is the only
        // one whose default is not zero.
        return intField("scoreChangePeriodDays", 30);
    }

    public IntPrefField phoneActiveSeconds() {
        return intField("phoneActiveSeconds", 0);
    }

    public IntPrefField phoneActivePercent() {
        return intField("phoneActivePercent", 0);
    }

    public IntPrefField speedTimeOverLimitPercent() {
        return intField("speedTimeOverLimitPercent", 0);
    }

    public IntPrefField speedAmountOverLimitPercent() {
        return intField("speedAmountOverLimitPercent", 0);
    }

    public IntPrefField distanceBetweenAcceleration() {
        // The three distance fields read as -1 while unset. A negative result therefore marks a
        // key that was never written, as long as only distances of 0 or more are stored.
        return intField("distanceBetweenAcceleration", -1);
    }

    public IntPrefField distanceBetweenBraking() {
        return intField("distanceBetweenBraking", -1);
    }

    public IntPrefField distanceBetweenCornering() {
        return intField("distanceBetweenCornering", -1);
    }

    public LongPrefField lastScoreAnnouncementTimeInMs() {
        // This is a long, not an int, because a millisecond count such as one from
        // System.currentTimeMillis(), around 1,000,000,000,000, is far above the int limit of
        // 2,147,483,647. It reads as -1 until a time is stored.
        return longField("lastScoreAnnouncementTimeInMs", -1L);
    }

    public LongPrefField lastScoreLookupTimeInMs() {
        // With the -1 default, the current time minus this value is about the current time itself,
        // so an unset lookup time looks as old as possible to an elapsed-time check.
        return longField("lastScoreLookupTimeInMs", -1L);
    }

    public IntPrefField totalTrips() {
        return intField("totalTrips", 0);
    }

    public IntPrefField totalTripsDistance() {
        return intField("totalTripsDistance", 0);
    }

    public IntPrefField totalTripsDuration() {
        return intField("totalTripsDuration", 0);
    }

    public IntPrefField sufficientRestsPercent() {
        // When unset, this share reads as 100, whereas every other percent field in this class
        // reads as 0.
        return intField("sufficientRestsPercent", 100);
    }

    public IntPrefField lateDrivingPercent() {
        return intField("lateDrivingPercent", 0);
    }

    public static final class ScorePrefEditor_
        extends EditorHelper<ScorePrefEditor_>
    {

        ScorePrefEditor_(SharedPreferences sharedPreferences) {
            // The constructor is package-private, so code outside this package gets an editor only
            // through edit(), which passes in the same store that the reader uses.
            super(sharedPreferences);
        }

        public IntPrefEditorField<ScorePrefEditor_> driverScore() {
            return intField("driverScore");
        }

        public IntPrefEditorField<ScorePrefEditor_> colour() {
            return intField("colour");
        }

        public IntPrefEditorField<ScorePrefEditor_> scoreChange() {
            return intField("scoreChange");
        }

        public IntPrefEditorField<ScorePrefEditor_> performanceOverall() {
            return intField("performanceOverall");
        }

        public IntPrefEditorField<ScorePrefEditor_> performanceCompany() {
            return intField("performanceCompany");
        }

        public IntPrefEditorField<ScorePrefEditor_> scoreChangePeriodDays() {
            return intField("scoreChangePeriodDays");
        }

        public IntPrefEditorField<ScorePrefEditor_> phoneActiveSeconds() {
            return intField("phoneActiveSeconds");
        }

        public IntPrefEditorField<ScorePrefEditor_> phoneActivePercent() {
            return intField("phoneActivePercent");
        }

        public IntPrefEditorField<ScorePrefEditor_> speedTimeOverLimitPercent() {
            return intField("speedTimeOverLimitPercent");
        }

        public IntPrefEditorField<ScorePrefEditor_> speedAmountOverLimitPercent() {
            return intField("speedAmountOverLimitPercent");
        }

        public IntPrefEditorField<ScorePrefEditor_> distanceBetweenAcceleration() {
            return intField("distanceBetweenAcceleration");
        }

        public IntPrefEditorField<ScorePrefEditor_> distanceBetweenBraking() {
            return intField("distanceBetweenBraking");
        }

        public IntPrefEditorField<ScorePrefEditor_> distanceBetweenCornering() {
            return intField("distanceBetweenCornering");
        }

        public LongPrefEditorField<ScorePrefEditor_> lastScoreAnnouncementTimeInMs() {
            return longField("lastScoreAnnouncementTimeInMs");
        }

        public LongPrefEditorField<ScorePrefEditor_> lastScoreLookupTimeInMs() {
            return longField("lastScoreLookupTimeInMs");
        }

        public IntPrefEditorField<ScorePrefEditor_> totalTrips() {
            return intField("totalTrips");
        }

        public IntPrefEditorField<ScorePrefEditor_> totalTripsDistance() {
            return intField("totalTripsDistance");
        }

        public IntPrefEditorField<ScorePrefEditor_> totalTripsDuration() {
            return intField("totalTripsDuration");
        }

        public IntPrefEditorField<ScorePrefEditor_> sufficientRestsPercent() {
            return intField("sufficientRestsPercent");
        }

        public IntPrefEditorField<ScorePrefEditor_> lateDrivingPercent() {
            return intField("lateDrivingPercent");
        }

    }

}
