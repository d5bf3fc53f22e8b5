/*
 * Converts a network CommunityResponse into the domain Community model, handing each nested
 * channel, contact form category and resource category to its own transformer. The companion
 * method first derives subscription state from the community's channel list and writes it onto the
 * targetable channel objects in place. It then converts those same objects when building the
 * content-creation channel list. Missing feature and integration flags become false.
 */
package za.co.d6.relay.data.transformers

import java.util.UUID

import za.co.d6.relay.data.network.responses.ChannelResponse
import za.co.d6.relay.data.network.responses.CommunityResponse
import za.co.d6.relay.data.network.responses.ContactFormCategoryResponse
import za.co.d6.relay.data.network.responses.resources.ResourceCategoryResponse
import za.co.d6.relay.domain.models.Channel
import za.co.d6.relay.domain.models.Community

class CommunityTransformer {
    companion object {
        fun toCommunity(communityResponse: CommunityResponse): Community {
            // Only the IDs of the community's channels are kept. A null channel list gives an
            // empty ID list, so no targetable channel is marked subscribed.
            val channels =
                communityResponse.channels?.map { it.id } ?: emptyList<UUID>()

            // Mark targetable channels the user is subscribed to and check whether any allows creating content
            val createChannel = communityResponse.targetable_channels?.map { channel ->
                channel.is_subscribed = channels.contains(channel.id)
                // Mapping every channel, rather than stopping at the first match, ensures each
                // targetable channel gets its is_subscribed flag written, and a null can_create
                // counts as false. For example, channels [A, B] with targetable A (can_create
                // false) and C (can_create true) give the flags [false, true], so
                // can_create_channel is true.
                channel.can_create == true
            }?.contains(true)

            return Community(
                id = communityResponse.id,
                name = communityResponse.name,
                image = communityResponse.image,
                cover_image = communityResponse.cover_image,
                invite_only = communityResponse.invite_only,
                is_subscribed = communityResponse.is_subscribed,
                can_create_channel = createChannel ?: false,
                channels = communityResponse.channels?.map {
                    // Unlike createContentChannels, this list stays null when the response has no
                    // channels.
                    ChannelTransformer.toChannel(it)
                },
                createContentChannels = communityResponse.targetable_channels?.filter {
                    it.can_create == true
                }?.map {
                    // These are the objects whose is_subscribed flags were set above, so that step
                    // must run before this conversion.
                    ChannelTransformer.toChannel(it)
                } ?: emptyList(),
                contact_form_categories = communityResponse.contact_form_categories?.map {
                    ContactFormCategoriesTransformer.toContactFormCategory(it)
                },
                ads_mobile_keywords = communityResponse.ads_mobile_keywords,
                ads_sponsor_enabled = communityResponse.ads_sponsor_enabled,
                ads_sponsored_articles_enabled = communityResponse.ads_sponsored_articles_enabled,
                ads_banners_enabled = communityResponse.ads_banners_enabled,
                is_resources_tab_enabled = communityResponse.feature_resources_enabled ?: false,
                is_gallery_tab_enabled = communityResponse.feature_gallery_enabled ?: false,
                is_calendar_tab_enabled = communityResponse.feature_calendar_enabled ?: false,
                is_contact_form_enabled = communityResponse.contact_form_enabled ?: false,
                integrations_zenlarel_organisation_id = communityResponse.integrations_zenlarel_organisation_id?.let { UUID.fromString(it) },
                integrations_zenlarel_events_enabled = communityResponse.integrations_zenlarel_events_enabled ?: false,
                resource_categories = (communityResponse.resource_categories ?: emptyList()).map { ResourceCategoryTransformer.toResourceCategory(it) }
            )
        }
    }
}
