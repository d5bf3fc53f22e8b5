package za.co.d6.relay.domain.models

/**
 * action is Globals.BLOCK_MESSAGE_ACTION_CONTINUE or BLOCK_MESSAGE_ACTION_UPDATE; url is where an
 * update is found.
 */
data class BlockMessage(
    val blocked: Boolean,
    val title: String?,
    val body: String?,
    val action: String?,
    val url: String?
)
