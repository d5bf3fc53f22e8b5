package za.co.d6.relay

import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import za.co.d6.relay.data.network.responses.ChannelResponse
import za.co.d6.relay.data.network.responses.CommunityResponse
import za.co.d6.relay.data.transformers.CommunityTransformer
import za.co.d6.relay.data.transformers.search.SearchQueryTransformer
import za.co.d6.relay.domain.models.Community
import za.co.d6.relay.utils.CommunityHelper

/**
 * The rules the jobs rest on that need no Android: the community name mapping, CommunityHelper's
 * filter and tab rules, and the search query JSON.
 */
class RulesTest {

    private fun response(
        targetable: List<ChannelResponse>? = null, channels: List<ChannelResponse>? = null,
        calendar: Boolean? = null, resources: Boolean? = null, gallery: Boolean? = null,
        zenlarelOrg: String? = null, zenlarelEvents: Boolean? = null
    ) = CommunityResponse(
        UUID.randomUUID(), "Ridgeway", "logo.png", "cover.png", false, true, channels, targetable, null, listOf("school"),
        true, false, false, resources, gallery, calendar, null, zenlarelOrg, zenlarelEvents, null
    )

    private fun community(calendar: Boolean = false, resources: Boolean = false, gallery: Boolean = false, canCompose: Boolean = false,
                          rides: Boolean = false, channels: Int? = 1): Community = CommunityTransformer.toCommunity(response(
        targetable = listOf(ChannelResponse(UUID.randomUUID(), "Staff", null, canCompose)),
        channels = channels?.let { n -> List(n) { ChannelResponse(UUID.randomUUID(), "General", null, null) } },
        calendar = calendar, resources = resources, gallery = gallery, zenlarelEvents = rides, zenlarelOrg = UUID.randomUUID().toString()
    ))

    @After
    fun forgetCommunities() {
        CommunityHelper.communities = listOf()
    }

    @Test
    fun aCommunityIsBuiltUnderTheApisNamesAndReadUnderTheAppsOnes() {
        val general = ChannelResponse(UUID.randomUUID(), "General", null, null)
        val orgId = UUID.randomUUID()
        val community = CommunityTransformer.toCommunity(response(
            targetable = listOf(ChannelResponse(general.id, "General", null, true), ChannelResponse(UUID.randomUUID(), "Staff", null, false)),
            channels = listOf(general), zenlarelOrg = orgId.toString()
        ))

        assertTrue(community.canComposeNotice)
        assertEquals(listOf(general.id), community.createContentChannels.map { it.id })
        assertTrue(community.createContentChannels.single().isSubscribed)
        assertEquals(orgId, community.integrationsZenlarelOrganisationId)

        assertFalse(CommunityTransformer.toCommunity(response()).canComposeNotice)
        assertThrows(IllegalArgumentException::class.java) { CommunityTransformer.toCommunity(response(zenlarelOrg = "not-a-uuid")) }
    }

    @Test
    fun theTabAndComposeRulesLookAtAnyCommunityOrAtTheOneGiven() {
        assertFalse(CommunityHelper.shouldEnableNavBar() || CommunityHelper.shouldShowEvents() || CommunityHelper.canCompose())

        val calendarOnly = community(calendar = true)
        CommunityHelper.communities = listOf(calendarOnly, community(gallery = true, canCompose = true))

        assertTrue(CommunityHelper.shouldEnableNavBar())
        assertTrue(CommunityHelper.shouldShowEvents() && CommunityHelper.shouldShowGallery())
        assertFalse(CommunityHelper.shouldShowResources())
        assertTrue(CommunityHelper.canCompose())
        assertTrue(CommunityHelper.shouldEnableNavBar(calendarOnly))
        assertFalse(CommunityHelper.shouldEnableNavBar(community()))
    }

    @Test
    fun theChannelAndRideRulesNeedEveryOrTheNamedCommunity() {
        assertTrue(CommunityHelper.hasSubscribedGroups())
        assertFalse(CommunityHelper.isRidesEnabled())

        val withRides = community(rides = true)
        val noChannels = community(channels = null)
        CommunityHelper.communities = listOf(withRides, noChannels)

        assertFalse(CommunityHelper.hasSubscribedGroups())
        assertTrue(CommunityHelper.hasSubscribedGroups(withRides.id))
        assertFalse(CommunityHelper.hasSubscribedGroups(noChannels.id))
        assertFalse(CommunityHelper.hasSubscribedGroups(UUID.randomUUID()))
        assertTrue(CommunityHelper.isRidesEnabled() && CommunityHelper.isRidesEnabled(withRides.id))
        assertFalse(CommunityHelper.isRidesEnabled(noChannels.id) || CommunityHelper.isRidesEnabled(UUID.randomUUID()))
        assertEquals(withRides.integrationsZenlarelOrganisationId, CommunityHelper.getZpId(withRides.id))
        assertNull(CommunityHelper.getZpId(UUID.randomUUID()))
    }

    @Test
    fun theSearchQueryPutsTheNoticesFilterFirstAndLeavesOutWhatIsEmpty() {
        val communityId = UUID.randomUUID()
        val query = SearchQueryTransformer.getSearchQuery("app", communityId, "fire", listOf("events", "notices"))

        assertEquals("app", query.getString("app_id"))
        assertTrue(query.getString("timezone").isNotEmpty())
        assertEquals(communityId.toString(), query.getString("community_id"))
        assertEquals("fire", query.getString("search"))
        val filters = query.getJSONArray("filter_content")
        assertEquals(listOf("notices", "events", "notices"), (0 until filters.length()).map { filters.getJSONObject(it).getString("filter") })

        val bare = SearchQueryTransformer.getSearchQuery("app", null, "", emptyList())
        assertEquals(listOf("app_id", "timezone"), bare.keys().asSequence().toList().sorted())
        assertFalse(SearchQueryTransformer.getSearchQuery("app", null, null, null).has("filter_content"))
    }
}
