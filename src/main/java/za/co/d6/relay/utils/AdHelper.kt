package za.co.d6.relay.utils

import android.content.Context
import androidx.annotation.ArrayRes
import java.util.UUID
import za.co.adyo.android.requests.PlacementRequestParams
import za.co.d6.relay.domain.models.Community

/**
 * Which communities show ads, and the placement requests the ad views send. A placement array
 * resource holds the ad network id and then the zone id.
 */
object AdHelper {
    const val AD_TYPE_SPONSOR = "sponsor"

    /** The community the user filters on; its keywords go with requests made for all communities. */
    private var filterCommunity: Community? = null

    fun isAdsEnabled(communityId: UUID, adType: String): Boolean {
        val community = CommunityHelper.communities.find { it.id == communityId } ?: return false
        return when (adType) {
            AD_TYPE_SPONSOR -> community.adsSponsorEnabled
            else -> false
        }
    }

    fun setFilterCommunity(community: Community?) {
        filterCommunity = community
    }

    fun getPlacementForCommunity(context: Context, communityId: UUID, @ArrayRes placement: Int): PlacementRequestParams {
        val community = CommunityHelper.communities.find { it.id == communityId }
        return getPlacement(context, placement, community?.ads_mobile_keywords)
    }

    fun getPlacement(context: Context, @ArrayRes placement: Int, keywords: List<String>? = filterCommunity?.ads_mobile_keywords): PlacementRequestParams {
        val ids = context.resources.getIntArray(placement)
        return PlacementRequestParams(ids[0], ids[1], keywords?.toTypedArray())
    }
}
