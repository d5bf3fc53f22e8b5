/*
 * Holds a community's identity, images and subscription state, its channel and contact-form
 * category lists, ad settings, optional feature toggles, Zenlarel integration fields and resource
 * categories.
 */
package za.co.d6.relay.data.network.responses

import java.util.UUID
import za.co.d6.relay.data.network.responses.resources.ResourceCategoryResponse

/**
 * The lists and feature flags are nullable, so readers must handle null separately from an empty
 * list or false.
 */
data class CommunityResponse(
    val id: UUID,
    val name: String,
    val image: String?,
    val cover_image: String?,
    val invite_only: Boolean,
    val is_subscribed: Boolean,
    val channels: List<ChannelResponse>?,
    val targetable_channels: List<ChannelResponse>?,
    val contact_form_categories: List<ContactFormCategoryResponse>?,
    val ads_mobile_keywords: List<String>?,
    val ads_sponsor_enabled: Boolean,
    val ads_sponsored_articles_enabled: Boolean,
    val ads_banners_enabled: Boolean,

    val feature_resources_enabled: Boolean?,
    val feature_gallery_enabled: Boolean?,
    val feature_calendar_enabled: Boolean?,
    val contact_form_enabled: Boolean?,

    val integrations_zenlarel_organisation_id: String?,
    val integrations_zenlarel_events_enabled: Boolean?,

    val resource_categories: List<ResourceCategoryResponse>?
)
