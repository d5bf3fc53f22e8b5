package za.co.d6.relay.domain.models.components

import java.io.Serializable

data class ContactComponent(val firstName: String?, val lastName: String?) : Serializable
