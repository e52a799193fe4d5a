/*
 * Offers two AES schemes that exchange Base64 text. One is ECB with PKCS5 padding under a fixed
 * key string. The other is GCM without padding under a key read from shared preferences through
 * getA1e. GCM output is the 12-byte IV followed by the ciphertext and its 16-byte tag, and GCM
 * decryption expects exactly that layout. Both decrypt methods and the GCM encrypt method return
 * null on any exception. Encrypt_version appends a version suffix to encrypted text.
 */
package com.fenrevo.paysdk.http;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.config.Values;
import com.fenrevo.paysdk.utils.Base64;
import com.fenrevo.paysdk.utils.SharedPreferencesUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 */
public class CryptAES {
    private static final String AESTYPE = "AES/ECB/PKCS5Padding"; //AES
    private static final String AESGCMTYPE = "AES/GCM/NoPadding"; //AES/GCM
    private static String  TAG = CryptAES.class.getSimpleName();

    /**
     * AES加密
     * @param content
     * @return
     */
    public static String AES_Encrypt(String content) {
        byte[] bytes = null;
        try {
            // The key is the literal's default-charset bytes; AES accepts only 16, 24 or 32 of
            // them.
            SecretKeySpec sks = generateKey("AES_KEY_16_BYTES");
            Cipher cipher = Cipher.getInstance(AESTYPE);

            // 加密模式
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // Uses the platform default charset, as does new String in AES_Decrypt.
            bytes = content.getBytes();
            //加密
            bytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        // On any failure bytes is null and that null is passed to Base64.encode.
        return Base64.encode(bytes);
    }


    /**
     * AES解密
     * @param content
     * @return
     */
    public static String AES_Decrypt(String content) {
        byte[] bytes = null;
        try {
            SecretKeySpec sks =generateKey("AES_KEY_16_BYTES");

            Cipher cipher = Cipher.getInstance(AESTYPE);//创建密码器
            cipher.init(Cipher.DECRYPT_MODE, sks);//初始化
            bytes = Base64.decode(content);
            //解密
            bytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }

        // trim strips leading and trailing whitespace, so such characters in the original
        // plaintext do not survive a round trip.
        return bytes == null ? null : new String(bytes).trim();
    }

    /**
     * 生成key
     * @param keyStr
     * @return
     * @throws Exception
     */
    private static SecretKeySpec generateKey(String keyStr) throws Exception {
        try {
            // Only wraps the bytes; a key of the wrong length is rejected later at cipher.init and
            // reaches the caller's catch.
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }



    /**
     * AES/GCM算法加密
     * @param content
     * @return String数据
     */
    public static String AESGCM_Encrypt(String content){
        try {
            Cipher cifra = Cipher.getInstance(AESGCMTYPE);
            // If no stored key is available, generateKey or init throws and the method returns
            // null.
            String enckey = SharedPreferencesUtils.getInstance().getA1e(HcplayApiFactory.getInstance().getContext());
            SecretKeySpec key = generateKey(enckey);

            // Without parameters the provider picks a fresh random IV on each call, read back
            // through getIV.
            cifra.init(Cipher.ENCRYPT_MODE, key);
            byte [] ivEnc = cifra.getIV();//生成12 位随机向量
            byte [] ciphertextEnc = cifra.doFinal(content.getBytes()); //加密数据
            // Size is plaintext length plus 12 IV bytes plus 16 tag bytes. For example, 5 bytes
            // give 21 ciphertext-with-tag bytes at offset 12, so 33 in all.
            byte[] messageEnc = new byte[content.getBytes().length+28];
            System.arraycopy(ivEnc, 0, messageEnc, 0, 12);
            System.arraycopy(ciphertextEnc, 0, messageEnc, 12, ciphertextEnc.length);

            return  Base64.encode(messageEnc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * AES/GCM 解密
     * @param content Base64
     * @return 原数据
     */
    public static String AESGCM_Decrypt(String content){
        try {
            Cipher cifra = Cipher.getInstance(AESGCMTYPE);
            String enckey= SharedPreferencesUtils.getInstance().getA1e(HcplayApiFactory.getInstance().getContext());
            SecretKeySpec key =generateKey(enckey);//载入密钥

            byte[] byteDateEnc = Base64.decode(content);

            // The 128-bit tag length matches the 16 tag bytes that encryption appends; the IV is
            // the first 12 decoded bytes.
            GCMParameterSpec alg = new GCMParameterSpec(128, byteDateEnc, 0, 12);//前12位为随机向量
            cifra.init(Cipher.DECRYPT_MODE, key, alg);
            // doFinal checks the tag, so tampered input or a wrong key throws here and the method
            // returns null.
            byte [] cleardata = cifra.doFinal(byteDateEnc, 12 ,byteDateEnc.length-12);//解密(排除12随机向量位)
            return new String(cleardata , StandardCharsets.UTF_8);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }




    //数据拼接版本号
    public static  String Encrypt_version(String encrypt){
        // Plain concatenation, e.g. "QUJD" becomes "QUJDversion:" followed by server_version.
        String _encryptVersion= encrypt + "version:" +  Values.server_version;
        return _encryptVersion;
    }
}
