package za.co.d6.relay.data.network

import java.io.IOException

/**
 * Thrown by the network layer when the API answers 401. It is an IOException so that OkHttp hands
 * it to the waiting call, and from there it reaches AppActivity's uncaught-exception handler.
 */
class UnauthorizedException : IOException("Unauthorized")
