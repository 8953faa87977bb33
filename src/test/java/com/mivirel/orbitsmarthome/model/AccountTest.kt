package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.model.CloudAccount.await
import com.mivirel.orbitsmarthome.model.CloudAccount.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.ref.WeakReference

/** Issue 4: an account on the cloud service, through the app's own Model and Networker. */
@RunWith(AppTestRunner::class)
class AccountTest {
    private val model = Model.getInstance()

    @Before
    fun start() = CloudAccount.freshStart()

    @Test
    fun signUpSignInAndLoadTheDevices() {
        val email = CloudAccount.signUp()
        assertTrue(model.isUserLoggedIn(context))
        val timer = CloudAccount.pairTimer("Back yard")

        model.logout(context)
        assertFalse(model.isUserLoggedIn(context))
        assertTrue(await { model.login(WeakReference(context), email, "secret12", it) }.first)
        assertTrue(await { model.loadAllTheActiveThings(context, it) }.first)

        assertEquals(email, model.user!!.email)
        assertEquals(listOf("Back yard"), model.allDevices.map { it.name })
        assertEquals(timer.id, model.activeTimer!!.id)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        val email = CloudAccount.signUp()
        model.logout(context)

        val (ok, message) = await { model.login(WeakReference(context), email, "wrong123", it) }
        assertFalse(ok)
        assertTrue(message, message!!.contains("Invalid email or password"))
        assertFalse(model.isUserLoggedIn(context))
    }
}
