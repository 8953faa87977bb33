package com.mivirel.orbitsmarthome

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (androidx.startup's,
 * Firebase's, the file provider) before Application.onCreate (Robolectric 4.18.1 has the switch but nothing sets it),
 * the phone has Google Play services, and bound services connect (FirebaseSessionsOnHost).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun buildGlobalConfig(): Config = Config.Builder().setShadows(PlayServicesOnHost::class.java, FirebaseSessionsOnHost::class.java).build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
