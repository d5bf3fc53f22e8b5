package za.co.d6.relay.domain.models

import java.io.Serializable
import java.util.UUID

/**
 * Built under the API's snake_case names (CommunityTransformer) and read under camelCase ones by
 * the screens and CommunityHelper: the camelCase members below read the same fields.
 */
data class Community(
    val id: UUID,
    val name: String?,
    val image: String?,
    val cover_image: String?,
    val invite_only: Boolean,
    val is_subscribed: Boolean,
    val can_create_channel: Boolean,
    val channels: List<Channel>?,
    val createContentChannels: List<Channel>,
    val contact_form_categories: List<ContactFormCategory>?,
    val ads_mobile_keywords: List<String>?,
    val ads_sponsor_enabled: Boolean,
    val ads_sponsored_articles_enabled: Boolean,
    val ads_banners_enabled: Boolean,
    val is_resources_tab_enabled: Boolean,
    val is_gallery_tab_enabled: Boolean,
    val is_calendar_tab_enabled: Boolean,
    val is_contact_form_enabled: Boolean,
    val integrations_zenlarel_organisation_id: UUID?,
    val integrations_zenlarel_events_enabled: Boolean,
    val resource_categories: List<ResourceCategory>
) : Serializable {
    val coverImage: String? get() = cover_image
    val canComposeNotice: Boolean get() = can_create_channel
    val adsSponsorEnabled: Boolean get() = ads_sponsor_enabled
    val featureCalendarEnabled: Boolean get() = is_calendar_tab_enabled
    val featureResourcesEnabled: Boolean get() = is_resources_tab_enabled
    val featureGalleryEnabled: Boolean get() = is_gallery_tab_enabled
    val integrationsZenlarelEventsEnabled: Boolean get() = integrations_zenlarel_events_enabled
    val integrationsZenlarelOrganisationId: UUID? get() = integrations_zenlarel_organisation_id
}
