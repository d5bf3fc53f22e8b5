package za.co.d6.relay.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.data.network.BaseNetworkService
import za.co.d6.relay.data.network.FallbackUrlInterceptor
import za.co.d6.relay.data.network.HeaderInterceptor
import za.co.d6.relay.data.network.UnauthorizedInterceptor
import za.co.d6.relay.data.repositories.MainRepositoryImpl
import za.co.d6.relay.domain.models.User
import za.co.d6.relay.domain.repositories.MainRepository
import za.co.d6.relay.viewModels.EventViewModel
import za.co.d6.relay.viewModels.FileViewModel
import za.co.d6.relay.viewModels.MainViewModel
import za.co.d6.relay.viewModels.MediaViewModel
import za.co.d6.relay.viewModels.OnboardingViewModel
import za.co.d6.relay.viewModels.SearchContentViewModel
import za.co.d6.relay.viewModels.UpdatePhoneViewModel
import za.co.zenlarel.zenlarel.models.ZenlarelConfig
import za.co.zenlarel.zenlarel.sdk.Zenlarel

val appModule = module {
    single { SharedPreferencesManager(androidContext()) }
    single { FirebaseAnalytics.getInstance(androidContext()) }
}

/**
 * The Relay API: its base URL is the BASE_URL setting, or R.string.base_url while none is stored;
 * FALLBACK_BASE_URLS lists the addresses tried when it cannot be reached.
 */
val networkModule = module {
    single<BaseNetworkService> {
        val spm = get<SharedPreferencesManager>()
        val baseUrl = spm.getValueString(SharedPreferencesManager.BASE_URL, androidContext().getString(R.string.base_url))
        val client = OkHttpClient.Builder()
            // outermost: HeaderInterceptor's catch-all and the fallback's retry would otherwise send a refused request again
            .addInterceptor(UnauthorizedInterceptor())
            .addInterceptor(FallbackUrlInterceptor(androidContext(), baseUrl, spm.getValueString(SharedPreferencesManager.FALLBACK_BASE_URLS)))
            .addInterceptor(HeaderInterceptor(androidContext()))
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BaseNetworkService::class.java)
    }
}

val repositoryModule = module {
    single<MainRepository> { MainRepositoryImpl(get(), get()) }
}

val viewModelModule = module {
    viewModel { MainViewModel(get(), get(), get()) }
    viewModel { OnboardingViewModel(get(), get(), get()) }
    viewModel { EventViewModel(get(), get(), get()) }
    viewModel { FileViewModel() }
    viewModel { MediaViewModel() }
    viewModel { SearchContentViewModel(get(), get()) }
    viewModel { UpdatePhoneViewModel(get()) }
}

/**
 * The lift-club module, set up as Koin starts, and again with the user once a sign-in has cached it
 * (LoginOTPFragment).
 */
val zenlarelModule = module {
    single(createdAtStart = true) { Zenlarel(androidContext(), zenlarelConfig(androidContext(), get())) }
}

/**
 * The lift-club module's config: its keys are the zenlarel_* resources, the push token, installation
 * and user come from the app's settings. Its API address is the module's own API_URL setting.
 */
fun zenlarelConfig(context: Context, spm: SharedPreferencesManager): ZenlarelConfig {
    val user: User? = Gson().fromJson(spm.getValueString(SharedPreferencesManager.USER), User::class.java)
    return ZenlarelConfig(
        googleMapsApiKey = context.getString(R.string.zenlarel_google_maps_api_key),
        fcmToken = spm.getValueString(SharedPreferencesManager.FCM_TOKEN).ifEmpty { null },
        installationId = spm.getValueString(SharedPreferencesManager.INSTALLATION_ID).ifEmpty { null },
        userId = user?.id?.toString(),
        phoneNumber = user?.phoneNumber,
        email = user?.email,
        deeplinkURL = context.getString(R.string.zenlarel_deep_link_url),
        clientId = context.getString(R.string.zenlarel_client_id),
        clientSecret = context.getString(R.string.zenlarel_client_secret),
        userFirstName = user?.firstName,
        userLastName = user?.lastName
    )
}

val relayModules = listOf(appModule, networkModule, repositoryModule, viewModelModule, zenlarelModule)
