/*
 * Reads, writes and deletes small text files. The public writeToFile, readFromFile and deleteFile
 * all work in the app's own external files directory, through _write2File2 and _readFromFile2.
 * _write2File and _readFromFile instead use a "hcplaygame" folder under the shared external
 * storage root. Each writer can wrap the content by interleaving a 32-character digest and
 * reversing the result, and each reader can undo this and check the digest. The public entry
 * points pass false for both, so content is stored and returned as plain text.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    private static final String TAG = "FileUtils";
    static Map<String, Uri> mapUri = new HashMap<>();

    /**
     * Builds the shared-storage folder path. A package "com.example.app" gives
     * ".../hcplaygame/com_example_app", or just ".../hcplaygame" when notAppDir is true.
     */
    private static String getAbsolutePath(Context context, boolean notAppDir) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getRelativePath(context, notAppDir);
    }
    private static String getRelativePath(Context context, boolean notAppDir) {
        if (notAppDir) {
            return "hcplaygame";
        } else {
            String dirName = context.getPackageName().replace(".", "_");
            return "hcplaygame" + "/" + dirName;
        }
    }

    /**
     * 把字符串写入指定文件(这里主要是txt文件)
     *
     * @param fileName          写入的文件名
     * @param message           写入的字符串
     * @param decode            是否加密
     */
    private static boolean _write2File(Context context, String fileName, String message, boolean notUseAppName, boolean decode) {
        try {
            // 拿到sd卡的路径
            String destPath = getAbsolutePath(context, notUseAppName);
            File file = new File(destPath);
            // A failed mkdirs is only logged. The later createNewFile then throws IOException, and
            // the method returns false.
            if (!file.exists() && !file.mkdirs()) {
                Log.e("ALERT", "could not create the directories");
            }
            file = new File(file, fileName); // 两个路径拼接成一个路径，作为要写入的路径

            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so each write replaces the whole
            // content.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                if (decode) {
                    String md5 = UuidFactory.MyMd5.getMessageDigest(message.getBytes());
                    StringBuffer append = new StringBuffer(message);
                    // 把32位摘要交错插入内容后整体反转
                    for (int i = 0; i < 32; i++) {
                        // Inserting at 2i puts digest character i at even position 2i, interleaved
                        // with the message: "abc..." becomes d0 a d1 b d2 c and so on. Each insert
                        // needs 2i to be no more than the current length (message length plus i),
                        // so the message must have at least 31 characters.
                        append.insert((i + i), md5.charAt(i));
                    }
                    // The reader undoes this reversal first, before it pulls the digest back out
                    // of the even positions.
                    String s = append.reverse().toString();
                    byte[] bytes = s.getBytes();
                    outputStream.write(bytes);
                } else {
                    StringBuffer append = new StringBuffer(message);
                    String s = append.toString();
                    byte[] bytes = s.getBytes();
                    outputStream.write(bytes);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean _write2File2(Context context, String fileName, String message, boolean notUseAppName, boolean decode) {
        try {
            String destPath = context.getExternalFilesDir(null).getPath(); // 应用专属外部存储目录
            File file = new File(destPath);
            // A failed mkdirs is only logged here as well; createNewFile then throws IOException
            // and the method returns false.
            if (!file.exists() && !file.mkdirs()) {
                Log.e("ALERT", "could not create the directories");
            }
            file = new File(file, fileName); // 两个路径拼接成一个路径，作为要写入的路径

            if (!file.exists()) {
                file.createNewFile();
            }

            // The write truncates any existing file, so account.txt and ykaccount.txt are fully
            // replaced on each save.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                if (decode) {
                    String md5 = UuidFactory.MyMd5.getMessageDigest(message.getBytes());
                    StringBuffer append = new StringBuffer(message);
                    // 把32位摘要交错插入内容后整体反转
                    for (int i = 0; i < 32; i++) {
                        append.insert((i + i), md5.charAt(i));
                    }
                    String s = append.reverse().toString();
                    byte[] bytes = s.getBytes();
                    outputStream.write(bytes);
                } else {
                    StringBuffer append = new StringBuffer(message);
                    String s = append.toString();
                    byte[] bytes = s.getBytes();
                    outputStream.write(bytes);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 把字符串写入指定文件(这里主要是txt文件)，不加密
     *
     * @param fileName          写入的文件名
     * @param message           写入的字符串
     */
    public static boolean writeToFile(Context context, String fileName, String message, boolean notUseAppName, boolean decode) {
        // The decode argument is not forwarded. Content is written unchanged to the app's external
        // files directory, and notUseAppName has no effect on that location.
        return _write2File2(context, fileName, message, notUseAppName, false);
    }

    /**
     * 从文件中读取字符串，不解密
     *
     * @param fileName 读取的文件名
     * @return 读取到的内容
     */
    public static String readFromFile(Context context, String fileName, boolean notUseAppName, boolean decrypt) {
        // The decrypt argument is dropped as well, so the content comes back exactly as written,
        // or null when the directory or file is absent.
        return _readFromFile2(context, fileName, notUseAppName, false);
    }

    /**
     * 从文件中读取字符串
     *
     * @param fileName 读取的文件名
     * @param decrypt  是否需要解密
     * @return 读取到的内容
     */
    public static String _readFromFile(Context context, String fileName, boolean notUseAppName, boolean decrypt) {
        try {
            // 拿到sd卡的路径
            String destPath = getAbsolutePath(context, notUseAppName);
            File file = new File(destPath);
            boolean exists = file.exists();

            if (!exists) {
                return null;
            }
            file = new File(file, fileName);
            exists = file.exists();

            if (!exists) {
                return null;
            }
            int len;
            byte[] buffer = new byte[1024];
            // The bytes are decoded once at the end, so a character split between chunks stays whole.
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            try (FileInputStream stream = new FileInputStream(file)) {
                while ((len = stream.read(buffer)) != -1) {
                    read.write(buffer, 0, len);
                }
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, the same
            // charset getBytes used when the file was written.
            String ret = read.toString();

            if (decrypt) {
                String s = new StringBuffer(ret).reverse().toString();
                StringBuffer delete = new StringBuffer("");
                StringBuffer keep = new StringBuffer("");
                int num = 0;
                for (int i = 0; i < s.length(); i++) {
                    // The digest sat at even positions 0 to 62 before the reversal. After undoing
                    // it, the first 32 even-indexed characters are the digest, and everything
                    // else, in order, is the original message.
                    if (num < 32 && i % 2 == 0) {
                        delete.append(s.charAt(i));
                        num++;
                    } else {
                        keep.append(s.charAt(i));
                    }
                }
                String result_data = keep.toString();
                String md5 = UuidFactory.MyMd5.getMessageDigest(result_data.getBytes());
                // A mismatch, such as a damaged file or one written without the digest, returns
                // null instead of the raw text.
                if (delete.toString().equals(md5)) {
                    return result_data;
                } else {
                    return null;
                }
            } else {
                return ret;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从文件中读取字符串
     *
     * @param fileName 读取的文件名
     * @param decrypt  是否需要解密
     * @return 读取到的内容
     */
    private static String _readFromFile2(Context context, String fileName, boolean notUseAppName, boolean decrypt) {
        try {
            // This is the same directory _write2File2 writes to, so every file saved through
            // writeToFile is looked up here.
            String destPath = context.getExternalFilesDir(null).getPath(); // 应用专属外部存储目录
            File file = new File(destPath);
            boolean exists = file.exists();

            if (!exists) {
                return null;
            }
            file = new File(file, fileName);
            exists = file.exists();

            if (!exists) {
                return null;
            }
            int len;
            byte[] buffer = new byte[1024];
            // The bytes are decoded once at the end, so a character split between chunks stays whole.
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            try (FileInputStream stream = new FileInputStream(file)) {
                while ((len = stream.read(buffer)) != -1) {
                    read.write(buffer, 0, len);
                }
            }
            String ret = read.toString();

            if (decrypt) {
                String s = new StringBuffer(ret).reverse().toString();
                StringBuffer delete = new StringBuffer("");
                StringBuffer keep = new StringBuffer("");
                int num = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (num < 32 && i % 2 == 0) {
                        delete.append(s.charAt(i));
                        num++;
                    } else {
                        keep.append(s.charAt(i));
                    }
                }
                String result_data = keep.toString();
                String md5 = UuidFactory.MyMd5.getMessageDigest(result_data.getBytes());
                if (delete.toString().equals(md5)) {
                    return result_data;
                } else {
                    return null;
                }
            } else {
                return ret;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static void deleteFile(Context context, String fileName, boolean notUseAppName) {
        String destPath;
        // writeToFile writes to the app's own external folder on every version, so it is deleted there
        destPath = context.getExternalFilesDir(null).getPath(); // 应用专属外部存储目录

        File file = new File(destPath, fileName);

        boolean exists = file.exists();

        if (!exists) {
            return;
        }
        // The result of delete is ignored, so a failed delete leaves the file in place with no
        // error; notUseAppName is not used.
        file.delete();
    }
}
