package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.UUID

data class ResourceCategory(
    val id: UUID,
    val name: String?
) : Serializable
