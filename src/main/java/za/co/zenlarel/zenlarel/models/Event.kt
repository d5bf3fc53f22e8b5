package za.co.zenlarel.zenlarel.models

import java.util.UUID

class Event(
    var id: UUID? = null,
    var name: String? = null
)
