package za.co.zenlarel.zenlarel.requestObjects

class UpdateRiderRequestRequest {
    var description: String? = null
}
