package za.co.d6.relay.data.transformers

import za.co.d6.relay.data.network.responses.ContactFormCategoryResponse
import za.co.d6.relay.domain.models.ContactFormCategory

class ContactFormCategoriesTransformer {
    companion object {
        fun toContactFormCategory(contactFormCategoryResponse: ContactFormCategoryResponse): ContactFormCategory {
            return ContactFormCategory(
                id = contactFormCategoryResponse.id,
                name = contactFormCategoryResponse.name
            )
        }
    }
}
