package za.co.zenlarel.zenlarel.models

/**
 * What the host app hands the module when it builds Zenlarel(context, config): the Places key,
 * the FCM token, its own installation and user ids, the user's details, the deep-link base URL
 * and the API client credentials.
 */
class ZenlarelConfig(
    var googleMapsApiKey: String? = null,
    var fcmToken: String? = null,
    var installationId: String? = null,
    var userId: String? = null,
    var phoneNumber: String? = null,
    var email: String? = null,
    var deeplinkURL: String? = null,
    var clientId: String? = null,
    var clientSecret: String? = null,
    var userFirstName: String? = null,
    var userLastName: String? = null,
    var userImageUrl: String? = null
)
