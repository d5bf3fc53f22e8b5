package za.co.d6.relay.data.network.responses.resources

import java.util.UUID

data class ResourceCategoryResponse(
    val id: UUID,
    val name: String?
)
