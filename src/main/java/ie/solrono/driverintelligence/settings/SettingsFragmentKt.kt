/*
 * File-private logger bound to SettingsFragment's class, compiled under the JVM class name
 * SettingsFragmentKt.
 */
@file:JvmName("SettingsFragmentKt")

package ie.solrono.driverintelligence.settings

import ie.solrono.driverintelligencelogger.Logger
import ie.solrono.driverintelligencelogger.LoggerFactory

private val logger: Logger = LoggerFactory.getLogger(SettingsFragment::class.java)
