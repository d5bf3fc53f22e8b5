package za.co.d6.relay.data.transformers

import za.co.d6.relay.data.network.responses.MeResponse
import za.co.d6.relay.domain.models.User

class UserTransformer {
    companion object {
        fun toUser(meResponse: MeResponse): User {
            return User(
                id = meResponse.id,
                firstName = meResponse.first_name,
                lastName = meResponse.last_name,
                phoneNumber = meResponse.phone_number,
                email = meResponse.email
            )
        }
    }
}
