/*
 * Provides one device UUID per process, shared through a static field. The first constructor call
 * reads a saved value from hcplaydata.txt through FileUtils. If none is found, it derives a
 * name-based UUID from ANDROID_ID plus Build.SERIAL, or a random one if that fails, and then tries
 * to save it. getDeviceUuid needs a constructor call first.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.UUID;

public class UuidFactory {

    /**
     * The read and the write use this same name, so the saved id is found again on the next
     * launch.
     */
    protected static final String SAVE_NAME = "hcplaydata.txt";

    /**
     * 没有保存过device_id的情况下，是否保存成功过。
     */
    protected static boolean isSaveUdid = false;

    /**
     * 内部变量，用于生成device_id.
     */
    protected static volatile UUID uuid;

    /**
     * Double-checked locking on the class, together with the volatile uuid, means only the first
     * constructor across threads does the lookup; later calls only retry the save.
     */
    public UuidFactory(Context context) {
        if (uuid == null) {
            synchronized (UuidFactory.class) {
                if (uuid == null) {

                    isSaveUdid = false;
                    String uuidStr = null;
                    String uuids = FileUtils.readFromFile(context, SAVE_NAME, true, true);
                    if (uuids != null) {
                        // Strips line breaks from the stored text; UUID.fromString throws
                        // IllegalArgumentException on any other malformed content, and this is not
                        // caught.
                        uuidStr = uuids.replace("\n", "");
                    } else {
                        uuidStr = null;
                    }
                    if (uuidStr != null) {
                        /**
                         * 保存过设备的ID，直接使用到本次保存的内容
                         */
                        uuid = UUID.fromString(uuidStr);
                        // The value is already on disk, so the write below is skipped.
                        isSaveUdid = true;
                    } else {
                        try {
                            // 设备序列号与 ANDROID_ID 组合生成
                            String serial = null;
                            Class<?> c = Build.class;
                            // Build.SERIAL is read through reflection; any failure here, or a null
                            // value, falls to the random UUID in the catch block.
                            Field field = c.getField("SERIAL");
                            Object value = field.get(null);//静态字段，不需要传对象
                            serial = value.toString();
                            final String androidId;
                            androidId = Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);

                            // nameUUIDFromBytes builds an MD5-based UUID, so the same ANDROID_ID
                            // and serial always give the same id, even if the file is lost.
                            uuid = UUID.nameUUIDFromBytes((androidId + serial).getBytes("utf8"));
                        } catch (Exception e) {
                            // A random UUID differs each time one is generated, so it persists
                            // only if the write below succeeds.
                            uuid = UUID.randomUUID();
                        }
                        isSaveUdid = false;
                    }
                }
            }
        }
        // 上述步骤仅生成了uuid的值，此下才真正执行保存。
        if (!isSaveUdid && uuid != null) {
            // Records whether the write worked; while it keeps failing, each new instance tries
            // again.
            isSaveUdid = FileUtils.writeToFile(context, SAVE_NAME, uuid.toString(), true, true);
        }
    }

    /**
     * 返回设备的UUID：优先使用已保存在文件中的值，否则由 ANDROID_ID 与序列号生成，
     * 失败时随机生成，并写入文件保存。
     */
    public String getDeviceUuid() {
        // uuid is static and set only in the constructor, so at least one instance must have been
        // built before this is called.
        return uuid.toString();
    }

    /**
     * MD5.
     */
    public static final class MyMd5 {

        /**
         * 返回MD5摘要的十六进制字符串，失败时返回null。
         */
        public static final String getMessageDigest(byte[] bytes) {
            final char hex_digits[] = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'
            };
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                byte[] md = md5.digest();
                // Each digest byte becomes two lowercase hex characters, so the 16 MD5 bytes give
                // 32 characters.
                int j = md.length;
                char str[] = new char[j * 2];
                int k = 0;
                for (int i = 0; i < j; i++) {
                    byte byte0 = md[i];
                    // The & 0xF masks off the sign bits that the shift carries from a negative
                    // byte: 0xAB (-85) gives 'a', then 'b'.
                    str[k++] = hex_digits[byte0 >>> 4 & 0xF];
                    str[k++] = hex_digits[byte0 & 0xF];
                }
                return new String(str);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * 返回原始MD5摘要，失败时返回null。
         */
        public static final byte[] getRawDigest(byte[] bytes) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(bytes);
                return md5.digest();
            } catch (Exception e) {
                return null;
            }
        }

    }
}
