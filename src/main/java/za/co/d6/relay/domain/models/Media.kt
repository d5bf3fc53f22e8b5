package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.UUID

data class Media(val id: UUID, val thumbnailUrl: String?) : Serializable
