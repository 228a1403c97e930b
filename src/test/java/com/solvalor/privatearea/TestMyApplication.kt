package com.solvalor.privatearea

import com.solvalor.stubs.keystore.AndroidKeyStoreProvider

/**
 * Robolectric creates this in MyApplication's place (its Test-prefix rule): it installs the
 * stand-in for the device's keystore, then starts the app as on a phone.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        super.onCreate()
    }
}
