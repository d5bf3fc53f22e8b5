/*
 * Holds the current communities in a shared, mutable singleton and answers feature questions over
 * them. Most checks across all communities are true when at least one community has the flag.
 * hasSubscribedGroups() instead requires every community to have channels. The per-community
 * overloads find a community by id and give false, or null for getZpId, when none matches. With
 * the empty default list, each any-style check returns false and hasSubscribedGroups() returns
 * true.
 */
package za.co.d6.relay.utils

import java.util.UUID
import za.co.d6.relay.domain.models.Community

object CommunityHelper {
    var communities: List<Community> = listOf()

    fun shouldEnableNavBar(): Boolean {
        // Builds one combined flag per community and then looks for any true, so a single
        // community with calendar, resources or gallery enabled is enough.
        return arrayListOf<Boolean>().also { shouldEnableNavBarList ->
            communities.forEach {
                shouldEnableNavBarList.add(it.featureCalendarEnabled
                        || it.featureResourcesEnabled
                        || it.featureGalleryEnabled)
            }
        }.contains(true)
    }

    fun shouldEnableNavBar(community: Community): Boolean {
        return community.featureCalendarEnabled || community.featureResourcesEnabled || community.featureGalleryEnabled
    }

    fun shouldShowEvents(): Boolean {
        return arrayListOf<Boolean>().also { hasEventsList ->
            communities.forEach {
                hasEventsList.add(it.featureCalendarEnabled)
            }
        }.contains(true)
    }

    fun shouldShowResources(): Boolean {
        return arrayListOf<Boolean>().also { hasResourcesList ->
            communities.forEach {
                hasResourcesList.add(it.featureResourcesEnabled)
            }
        }.contains(true)
    }

    fun canCompose(): Boolean{
        return arrayListOf<Boolean>().also { hasComposeList ->
            communities.forEach {
                hasComposeList.add(it.canComposeNotice)
            }
        }.contains(true)
    }

    fun hasSubscribedGroups(): Boolean{
        return arrayListOf<Boolean>().also { hasGroupList ->
            communities.forEach {
                // Null channels count as no groups. For example, channel counts of 2 and 0 give
                // [true, false], which contains false, so the result is false.
                hasGroupList.add(it.channels?.isNotEmpty() ?: false)
            }
        }.contains(false)
        .not()
    }

    fun hasSubscribedGroups(communityId: UUID): Boolean {
        // An unknown id falls through both elvis operators to false.
        return communities.find { it.id == communityId } ?.let {
            it.channels?.isNotEmpty() ?: false
        } ?: false
    }

    fun shouldShowGallery(): Boolean {
        return arrayListOf<Boolean>().also { hasGalleryList ->
            communities.forEach {
                hasGalleryList.add(it.featureGalleryEnabled)
            }
        }.contains(true)
    }

    fun isRidesEnabled(communityId: UUID): Boolean {
        return communities.find { it.id == communityId } ?.integrationsZenlarelEventsEnabled ?: false
    }

    fun isRidesEnabled(): Boolean {
        return arrayListOf<Boolean>().also { ridesEnabledList ->
            communities.forEach {
                ridesEnabledList.add(it.integrationsZenlarelEventsEnabled)
            }
        }.contains(true)
    }

    /**
     * Returns null both when no community has this id and when the matching community has no
     * organisation id.
     */
    fun getZpId(communityId: UUID): UUID? {
        return communities.find { it.id == communityId }?.integrationsZenlarelOrganisationId
    }
}
