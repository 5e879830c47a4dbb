/*
 * At process start, initialises storage, then installs crash reporting, uploads pending reports
 * and ensures the notification channel exists.
 */
package fr.alsatec.lifeos

import android.app.Application

class LifeOSApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Store.init(this)
        CrashReporter.install(this)
        CrashReporter.uploadPending(this)
        Notifs.ensureChannel(this)
    }
}
