/*
 * Starts the app process. It records the version name and the web page title and path, then builds
 * the Dagger app graph and runs its initializers on this application.
 */
package com.jalberix.bravaro.presentation

import android.app.Application
import app.component.ComponentProvider
import app.component.DaggerAppComponent
import app.modules.AppModule
import buildinfo.VersionInfo
import com.fleetlogix.quantum.R
import lh.WebConfig

/**
 * The application: builds the app graph once, runs its initializers, and holds it for the
 * activities ([MainActivity] builds its screen graph from [componentProvider]).
 */
class App : Application() {

    lateinit var componentProvider: ComponentProvider
        private set

    override fun onCreate() {
        super.onCreate()
        // A missing versionName is recorded as an empty string.
        VersionInfo.setVersionName(packageManager.getPackageInfo(packageName, 0).versionName.orEmpty())
        WebConfig.title = getString(R.string.web_page_title)
        WebConfig.path = getString(R.string.web_page_path)
        // Must be assigned here, before any activity starts, because MainActivity casts
        // application to App and reads this property in its onCreate.
        componentProvider = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        componentProvider.appInitializers().init(this)
    }
}
