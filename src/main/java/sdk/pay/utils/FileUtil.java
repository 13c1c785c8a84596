package sdk.pay.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * makes the folder if it is missing; tells the user when it cannot be made
     */
    public static void createDirectory(Context context, File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.error("createDirectory failed: " + dir);
            ToastUtil2.show(context, "can't create " + dir);
        }
    }

    /**
     * deletes the files in the folder (not its sub-folders)
     */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                LogUtil.warn("clearDirectory can't delete " + file);
            }
        }
    }
}
