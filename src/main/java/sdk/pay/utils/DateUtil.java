package sdk.pay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * @return now as yyyyMMddHHmmssSSS, usable in a file name
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
