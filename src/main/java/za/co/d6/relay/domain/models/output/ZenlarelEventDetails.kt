/*
 * Carries two nullable UUIDs, zpEventId and zpOrgId, as one immutable output value.
 */
package za.co.d6.relay.domain.models.output

import java.util.UUID

data class ZenlarelEventDetails(val zpEventId: UUID?, val zpOrgId: UUID?)
