package za.co.d6.relay.data.transformers

import za.co.d6.relay.data.network.responses.resources.ResourceCategoryResponse
import za.co.d6.relay.domain.models.ResourceCategory

class ResourceCategoryTransformer {
    companion object {
        fun toResourceCategory(resourceCategoryResponse: ResourceCategoryResponse): ResourceCategory {
            return ResourceCategory(
                id = resourceCategoryResponse.id,
                name = resourceCategoryResponse.name
            )
        }
    }
}
