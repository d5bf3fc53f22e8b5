package za.co.d6.relay.domain.repositories

import za.co.d6.relay.domain.models.BlockMessage
import za.co.d6.relay.domain.models.User
import za.co.d6.relay.domain.models.output.ZenlarelEventDetails
import java.util.UUID

interface MainRepository {
    suspend fun getMe(appId: String): Result<User>

    suspend fun getBlockedMessage(appId: String, version: String): Result<BlockMessage>

    suspend fun submitAppRating(isNegative: Boolean, body: String?): Result<Boolean>

    suspend fun remindAppRatingLater(): Result<Boolean>

    suspend fun getWelcomeVideo(appId: String): Result<String?>

    suspend fun getZenlarelEventDetails(eventId: UUID, communityId: UUID): Result<ZenlarelEventDetails>
}
