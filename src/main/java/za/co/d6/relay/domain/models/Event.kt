package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.Date
import java.util.UUID

data class Event(val id: UUID, val communityId: UUID?, val title: String?, val date: Date?, val location: String?) : Serializable
