/*
 * Deletes the contents of the cache and files directories, walking each tree depth-first, and
 * drops every database the context lists.
 */
package main.smart.activity;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存、数据库和文件(首次启动时清掉旧数据)。
 */
public class DataCleanManager {
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, and that ends the
        // recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteContents(f);
            // Children are deleted first because a directory can only be removed once it is empty.
            f.delete();
        }
    }
}
