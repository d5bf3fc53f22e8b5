package za.co.zenlarel.zenlarel

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import za.co.zenlarel.zenlarel.utils.DateTypeAdapter

class DateTypeAdapterTest {
    @Test
    fun writesAndReadsTheApiFormatInUtc() {
        assertEquals("1970-01-01T00:00:01.250Z", DateTypeAdapter.toString(Date(1250)))
        assertEquals(1_700_000_000_123, DateTypeAdapter.toDate(DateTypeAdapter.toString(Date(1_700_000_000_123))).time)
    }
}
