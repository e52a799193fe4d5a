/*
 * Builds the JSON body the server expects, with fgame_id, the encrypted parameters plus a version
 * suffix under data, and an MD5 sign. getRequestParamString sorts map entries by key and encrypts
 * them as one JSON object with AES/GCM. It signs the concatenated values followed by the game's
 * sign key. getRequestParamString2 encrypts a ready JSON string and signs that plain string alone.
 * getRequestSign computes the same sorted-values signature as the map version, using a
 * caller-supplied key.
 */
package com.fenrevo.paysdk.http;

import com.fenrevo.paysdk.bean.HcplayInfoBean;
import com.fenrevo.paysdk.utils.MCLog;
import com.fenrevo.paysdk.utils.PaykeyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostParamUtil {
	private static final String TAG = PostParamUtil.class.getSimpleName();

	/**
	 * 组装json参数字符串
	 * 
	 * @param paramsMap
	 * @return
	 */
	public static String getRequestParamString(Map<String, String> paramsMap) {
		// Returns an empty body for a null or empty map; BasePost still sends it because the
		// result is non-null.
		if (paramsMap == null || paramsMap.size() < 1) {
			return "";
		}

		// 将map.entrySet()转换成list
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(
				paramsMap.entrySet());
		// Sorting by key makes the sign independent of HashMap order, e.g. {b:"2", a:"1"} always
		// gives verifyParamStr "12".
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			// 按key升序排序
			@Override
			public int compare(Map.Entry<String, String> o1,
					Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});

		JSONObject obj = new JSONObject();
		try {
			String verifyParamStr = "";
			for (Map.Entry<String, String> m : list) {
				// Keys are trimmed for the JSON, but only values join the sign string, with no
				// separators between them.
				obj.put(m.getKey().trim(), m.getValue());
				verifyParamStr += m.getValue();
			}
			String dataBase = obj.toString();
			MCLog.w(TAG, "data base:" + dataBase);
			
			String dataStr = CryptAES.AESGCM_Encrypt(dataBase);
			JSONObject jsonObj2 = new JSONObject();
			jsonObj2.put("fgame_id", HcplayInfoBean.getInstance().getGameId());

			dataStr = CryptAES.Encrypt_version(dataStr);
			jsonObj2.put("data", dataStr);
			// The sign is the MD5 of the trimmed value string with the game's sign key appended.
			jsonObj2.put(
					"sign",
					PaykeyUtil.stringToMD5(verifyParamStr.trim()
							+ HcplayInfoBean.getInstance().getSignKey()));
			MCLog.w(TAG, jsonObj2.toString());

			return jsonObj2.toString();
		} catch (JSONException e) {
			return "";
		}
	}
	//数据为原始json字符串（未经AES/GCM加密）
	public static String getRequestParamString2(String dataJson) {
		try {
			JSONObject jsonObj2 = new JSONObject();
			jsonObj2.put("fgame_id", HcplayInfoBean.getInstance().getGameId());
			String dataStr = CryptAES.AESGCM_Encrypt(dataJson);
			dataStr = CryptAES.Encrypt_version(dataStr);
			jsonObj2.put("data", dataStr);

			// Unlike the map version, no sign key is appended; the MD5 covers only the plain JSON
			// text.
			jsonObj2.put("sign",
					PaykeyUtil.stringToMD5(dataJson));

			return jsonObj2.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public static String getRequestSign(Map<String, String> paramsMap, String signKey) {
		if (paramsMap == null || paramsMap.size() < 1) {
			return "";
		}

		// 将map.entrySet()转换成list
		List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(
				paramsMap.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
			// 按key升序排序
			@Override
			public int compare(Map.Entry<String, String> o1,
							   Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});

		JSONObject obj = new JSONObject();
		try {
			String verifyParamStr = "";
			for (Map.Entry<String, String> m : list) {
				obj.put(m.getKey().trim(), m.getValue());
				verifyParamStr += m.getValue();
			}
			// Matches the sign built in getRequestParamString when signKey is the game's sign key.
			String dataStr = PaykeyUtil.stringToMD5(verifyParamStr.trim() + signKey);
			return dataStr;
		} catch (JSONException e) {
			return "";
		}
	}
}
