package za.co.zenlarel.zenlarel.models

import java.util.UUID

class User(
    var id: UUID? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var phoneNumber: String? = null,
    var email: String? = null,
    var image: String? = null,
    var homeAddress: String? = null,
    var organisations: List<Organisation> = listOf()
)
