// Stand-in for the RuStore SDK core (ru.rustore.sdk.core), which no registry serves here.
// Written from its callers (the in-tree install-referrer client): the package-manager look-ups
// for the RuStore app and its services, and a service unbinding that tolerates a connection that
// was never bound.
package ru.rustore.sdk.core.util

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

/** Package name of the RuStore app. */
const val RUSTORE_PACKAGE_NAME = "ru.vk.store"

object RuStoreUtils {
    fun isRuStoreInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(RUSTORE_PACKAGE_NAME, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/** The first service among these that belongs to the RuStore app, or null. */
fun List<ResolveInfo>.findRuStoreServiceComponentName(): ComponentName? =
    firstOrNull { it.serviceInfo?.packageName == RUSTORE_PACKAGE_NAME }
        ?.serviceInfo
        ?.let { ComponentName(it.packageName, it.name) }

/** Unbinds, ignoring a null connection and the error Android throws for one not bound. */
fun Context.unbindServiceSafely(connection: ServiceConnection?) {
    if (connection == null) return
    try {
        unbindService(connection)
    } catch (e: IllegalArgumentException) {
        // not bound (any more)
    }
}
