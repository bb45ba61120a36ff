/*
 * Date helpers; diff converts the millisecond gap between two dates to a unit, truncating toward
 * zero, so an earlier to gives a negative result.
 */
package utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils {

    public static Date now() {
        return new Date();
    }

    public static long diff(Date from, Date to, TimeUnit unit) {
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }
}
