/*
 * Checks the body that PostParamUtil builds against the bundled settings file: it must carry the
 * game id, base64 AES-GCM ciphertext of the params followed by a version marker, and an MD5 sign.
 */
package com.fenrevo.sdk;

import static org.junit.Assert.assertEquals;

import com.fenrevo.paysdk.http.PostParamUtil;
import com.fenrevo.paysdk.utils.PaykeyUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RequestProtocolTest extends SdkTestBase {

    @Test
    public void requestBodyDecryptsWithTheConfiguredKeyAndCarriesItsSign() throws Exception {
        initSdk();
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/hcplaysettings.json")),
                StandardCharsets.UTF_8));
        Map<String, String> params = new LinkedHashMap<>();
        // The slash and @ check that the value comes through decryption unchanged.
        params.put("email", "a/b@example.com");
        params.put("UID", "u-1");
        JSONObject body = new JSONObject(PostParamUtil.getRequestParamString(params));

        assertEquals(settings.getString("gameId"), body.getString("fgame_id"));
        String data = body.getString("data");
        assertEquals("version:2", data.substring(data.lastIndexOf("version:")));
        // The part before "version:" decodes to a 12-byte IV followed by the ciphertext with its
        // 128-bit tag.
        byte[] blob = Base64.getDecoder().decode(data.substring(0, data.lastIndexOf("version:")));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The AES key is the UTF-8 bytes of the settings' a1e value.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getString("a1e").getBytes(StandardCharsets.UTF_8), "AES"),
                new GCMParameterSpec(128, blob, 0, 12));
        JSONObject plain = new JSONObject(new String(cipher.doFinal(blob, 12, blob.length - 12), StandardCharsets.UTF_8));
        assertEquals("a/b@example.com", plain.getString("email"));
        // values in key order ("UID" before "email"), then the sign key
        assertEquals(PaykeyUtil.stringToMD5("u-1a/b@example.com" + settings.getString("signKey")), body.getString("sign"));
    }
}
