/*
 * Welcome video payload holding both a URL and a YouTube video id.
 */
package za.co.d6.relay.data.network.responses

data class WelcomeVideoResponse(
    val url: String,
    val youtube_video_id: String
)
