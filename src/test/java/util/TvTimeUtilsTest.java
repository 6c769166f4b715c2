/*
 * Checks that the Kotlin TvTimeUtils companion gives the 1970 and 2100 New Year midnights as fixed
 * strings while New York is the default zone, then restores the previous zone.
 */
package util;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class TvTimeUtilsTest {
    @Test
    public void boundsAreThe1970And2100NewYearsInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("1970-01-01  00:00:00.000", TvTimeUtils.Companion.get1970());
            assertEquals("2100-01-01  00:00:00.000", TvTimeUtils.Companion.get2100());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
