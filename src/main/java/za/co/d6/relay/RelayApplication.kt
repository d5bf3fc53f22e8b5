package za.co.d6.relay

import android.app.Application
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import za.co.d6.relay.di.relayModules

class RelayApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin()
    }

    fun startKoin() {
        GlobalContext.startKoin {
            androidContext(this@RelayApplication)
            modules(relayModules)
        }
    }

    fun doStopKoin() {
        GlobalContext.stopKoin()
    }

    companion object {
        /** The options of every navigation in the app. */
        val navOptions: NavOptions = navOptions { launchSingleTop = true }
    }
}
