/*
 * Returns the current Asia/Kolkata wall-clock time as a Date, because Timestamp.valueOf reads that
 * local time in the JVM's default zone.
 */
package umun.core.util;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class DateUtil {

	public static Date getCurrentDateInIST() {
		return Timestamp.valueOf(LocalDateTime.now(ZoneId.of("Asia/Kolkata")));
	}
}
