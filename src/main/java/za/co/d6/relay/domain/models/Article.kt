package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.UUID

data class Article(val id: UUID, val title: String?, val url: String?) : Serializable
