/*
 * Gives its list preference subclasses a shared hook: each constructor calls the abstract init()
 * once the ListPreference superclass is set up. onBindView colours the row's title white and its
 * summary grey each time the row view is bound.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.preference.ListPreference
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

//Sets white text for list preference on load and grey summary
abstract class ColourListPreference : ListPreference {

    /**
     * Runs from within the constructor, so subclasses can't rely on their own property
     * initializers having run yet.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun init()

    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context) : super(context) {
        init()
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        var title = view.findViewById<TextView>(android.R.id.title)
        var summary = view.findViewById<TextView>(android.R.id.summary)
        // The !! assumes the bound layout has the standard title and summary views; a layout
        // without them throws here.
        title!!.setTextColor(Color.WHITE)
        summary!!.setTextColor(Color.GRAY)
    }
}
