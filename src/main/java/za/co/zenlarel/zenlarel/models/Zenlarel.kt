package za.co.zenlarel.zenlarel.models

import java.util.UUID

/**
 * A lift club the user belongs to.
 */
class Zenlarel(
    var id: UUID? = null,
    var name: String? = null
)
