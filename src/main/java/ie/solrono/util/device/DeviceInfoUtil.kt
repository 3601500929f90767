/*
 * Returns a newly generated random UUID string on every call, so successive calls give different
 * values.
 */
package ie.solrono.util.device

import android.content.Context
import android.text.TextUtils
import java.util.UUID

object DeviceInfoUtil {

    fun getImei(context: Context): String {
        var imei = UUID.randomUUID().toString()
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString()
        }
        return imei
    }
}
