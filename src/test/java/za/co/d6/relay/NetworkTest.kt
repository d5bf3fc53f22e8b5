package za.co.d6.relay

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.context.GlobalContext
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.utils.NetworkCallException
import za.co.d6.relay.domain.repositories.MainRepository

/**
 * The network layer as the app's Koin modules build it: HeaderInterceptor's headers, and error
 * bodies turned into NetworkCallException.
 */
class NetworkTest : RelayTest() {

    private val repository: MainRepository get() = GlobalContext.get().get()

    @Test
    fun everyRequestCarriesTheAppsHeadersAndTheAccessToken() {
        val user = signIn(community("Ridgeway"))
        spm.save(SharedPreferencesManager.APP_ID, appId)

        val me = runBlocking { repository.getMe(appId) }.getOrThrow()

        assertEquals("Ann", me.firstName)
        val headers = server.requests.last().headers.mapKeys { it.key.lowercase() }
        assertEquals(appId, headers["x-relay-app-id"])
        assertEquals("1.0.0", headers["x-relay-app-version"])
        assertEquals("za.co.d6.relay", headers["x-relay-bundle"])
        assertEquals("application/json", headers["accept"])
        assertEquals("Bearer ${user.token}", headers["authorization"])
        assertEquals(me, com.google.gson.Gson().fromJson(spm.getValueString(SharedPreferencesManager.USER), me.javaClass))
    }

    @Test
    fun errorBodiesBecomeNetworkCallExceptionsWithTheServersMessage() {
        signIn()

        val noVideo = assertThrows(NetworkCallException::class.java) { runBlocking { repository.getWelcomeVideo(appId) } }
        assertEquals("This app has no welcome video", noVideo.message)
        val unknownInstallation = assertThrows(NetworkCallException::class.java) { runBlocking { repository.remindAppRatingLater() } }
        assertEquals("Unknown installation", unknownInstallation.message)
        assertThrows(IllegalArgumentException::class.java) { runBlocking { repository.getWelcomeVideo("not-a-uuid") } }
    }
}
