/*
 * Each of the four constructors passes its arguments to the matching Preference constructor and
 * then calls init, so subclasses do their setup there whichever constructor inflation uses.
 * onBindView recolours the bound row after the base binding has filled it.
 */
package ie.solrono.driverintelligence.settings.preferences

import android.content.Context
import android.graphics.Color
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

//Sets white text for preference on load and grey summary
abstract class ColourPreference : Preference {

    /**
     * Called from every constructor before subclass property initializers run.
     */
    abstract fun init()

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(context: Context) : super(context) {
        init()
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        // The double-bang throws if the row layout lacks the standard title or summary view, so a
        // custom layout must keep both ids.
        view.findViewById<TextView>(android.R.id.title)!!.setTextColor(Color.WHITE)
        view.findViewById<TextView>(android.R.id.summary)!!.setTextColor(Color.GRAY)
    }
}
