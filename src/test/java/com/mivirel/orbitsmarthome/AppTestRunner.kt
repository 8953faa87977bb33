package com.mivirel.orbitsmarthome

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicReference

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (androidx.startup's,
 * Firebase's, the file provider) before Application.onCreate (Robolectric 4.18.1 has the switch but nothing sets it),
 * the phone has Google Play services, and bound services connect (FirebaseSessionsOnHost).
 * Where Android would end the app on an uncaught exception, the host keeps it for AppHost.runUntil to fail the test
 * with (Crashlytics hands crashes on to the handler it finds; with none it would end the whole test process).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val crash = AtomicReference<Throwable>()
        System.getProperties()[CRASH] = crash
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash.compareAndSet(null, e) }
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        const val CRASH = "orbit.host.crash"
    }
}
