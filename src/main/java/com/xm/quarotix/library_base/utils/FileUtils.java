/*
 * Static file helpers for renaming, deleting a directory's files or a whole tree, reading a text
 * file into one string, and copying a stream into a file.
 */
package com.xm.quarotix.library_base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * 标签
     */
    private static final String TAG = "FileUtils";

    /**
     * 把原始文件改为新文件名
     *
     * @param oriFilePath 原文件路径
     * @param newFilePath 新文件路径
     * @return boolean true 或fasle
     */
    public static boolean changeFileName(String oriFilePath, String newFilePath) {
        File file = new File(oriFilePath);
        File newFile = new File(newFilePath);
        // renameTo reports failure by returning false rather than by throwing.
        return file.renameTo(newFile);
    }

    /**
     * 删除文件
     *
     * @param appPath 文件地址
     */
    public static void deleteFile(String appPath) {
        if (!TextUtils.isEmpty(appPath)) {
            try {
                File file = new File(appPath);
                // Only plain files directly inside are removed, while subdirectories and the
                // directory itself stay; a path that is not a directory makes listFiles null, and
                // the exception lands in the catch below with nothing deleted.
                File[] contents = file.listFiles();
                for (int i = 0; i < contents.length; i++) {
                    if (!contents[i].isDirectory()) {
                        contents[i].delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件夹
     *
     * @param appPath       文件地址
     * @param boolDeleteSub 判断是否删除文件夹
     */
    public static boolean deleteFolderFile(String appPath, boolean boolDeleteSub) {
        if (!TextUtils.isEmpty(appPath)) {
            try {
                File file = new File(appPath);
                if (file.isDirectory()) {
                    File[] contents = file.listFiles();
                    for (int i = 0; i < contents.length; i++) {
                        // Children are always deleted with true, so the whole tree goes, e.g.
                        // calling with "/a" and false on /a holding x.txt and sub/y.txt removes
                        // y.txt, sub and x.txt but leaves /a empty.
                        deleteFolderFile(contents[i].getAbsolutePath(), true);
                    }
                }
                if (boolDeleteSub) {
                    // A directory is removed only once empty, because File.delete fails on a
                    // non-empty one, so any child that failed to delete keeps its parents.
                    if (!file.isDirectory() || file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Returns true even if single deletes failed; false comes only from an empty path or
            // an exception.
            return true;
        }
        return false;
    }

    public static String readFile(String path) {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // Line breaks are dropped and the platform charset is used; on an error, whatever was
            // read so far is returned, possibly "".
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    in.close();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();

    }

    public static boolean saveFile(InputStream is, String targetFileName) {
        FileOutputStream fos = null;
        try {
            File file = new File(targetFileName);
            // A bare file name has no parent, so getParentFile returns null; the exception is
            // caught and false is returned.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    Log.e(TAG, "文件夹创建失败" + file.getAbsolutePath());
                    // mkdirs also returns false when the folder appeared in the meantime, so
                    // existence is checked again before giving up.
                    if (!file.getParentFile().exists()) {
                        return false;
                    } else {
                        Log.e(TAG, "文件夹创建失败,文件夹已存在");

                    }
                }
            }
            fos = new FileOutputStream(file);
            // Copies in 4 KB chunks and leaves the input stream open, so the caller must close it.
            byte[] b = new byte[1024 * 4];
            int n = 0;
            while ((n = is.read(b)) != -1) {
                fos.write(b, 0, n);
            }
            fos.flush();
            // The stream is closed here and again in finally; closing a FileOutputStream a second
            // time has no effect.
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // a part-written file would pass for a downloaded one later
            new File(targetFileName).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
