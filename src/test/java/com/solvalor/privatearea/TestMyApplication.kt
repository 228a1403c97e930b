package com.solvalor.privatearea

import com.solvalor.privatearea.dao.AppDatabase
import com.solvalor.stubs.keystore.AndroidKeyStoreProvider

/**
 * Robolectric creates this in MyApplication's place (its Test-prefix rule): it installs the
 * stand-in for the device's keystore, then starts the app as on a phone.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        // Each test has a new app and data folder: the database of an earlier test must not carry over.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
