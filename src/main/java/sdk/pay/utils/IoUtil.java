/*
 * Closes any Closeable without throwing an IOException: null is skipped, and a failed close only
 * logs a warning.
 */
package sdk.pay.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    /**
     * closes quietly; null is allowed
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.warn("close failed: " + e.getMessage());
        }
    }
}
