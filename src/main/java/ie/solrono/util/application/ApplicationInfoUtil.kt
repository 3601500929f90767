/*
 * Reads the version name of an installed package, returning the string "-1" when the package is
 * not found.
 */
package ie.solrono.util.application

import android.content.pm.PackageManager
import ie.solrono.driverintelligencelogger.LoggerFactory

object ApplicationInfoUtil {
    private val logger = LoggerFactory.getLogger(ApplicationInfoUtil::class.java)

    fun getVersionInfo(packageManager: PackageManager, packageName: String): String {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            return packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            logger.warn("Failed to get version name", e)
        }
        // Reached only after NameNotFoundException was caught and logged.
        return "-1"
    }
}
