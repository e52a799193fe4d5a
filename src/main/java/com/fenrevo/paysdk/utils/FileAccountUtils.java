/*
 * Persists logged-in accounts as a JSON array in account.txt, and a single guest account as a JSON
 * object in ykaccount.txt, through FileUtils' read and write helpers. Readers parse the file into
 * AutoAccountInfo objects, either all of them (getAllData) or only those of one game (getData).
 * setAccountData reads the full list, updates or appends one entry, and List2Json rewrites the
 * whole file, so each save replaces the file's content. getAccountData sorts and takes the last
 * element, falling back to every game when the requested one has no entry. Guest data lives in its
 * own file, and the account-list methods never touch it.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.open.HcplaySettings;
import com.fenrevo.paysdk.entity.AutoAccountInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileAccountUtils {
    /**
     * Created lazily on the first getInstance call, with no locking around the null check.
     */
    private static FileAccountUtils instance;
    private String fileName = "account.txt";
    private String ykfileName = "ykaccount.txt";
    private int sBufferSize = 8 * 1024;
    private String TAG = "FileAccountUtils";
    /**
     * Used only to add a readable "timeString" to each saved entry; the readers never parse it
     * back.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    public static FileAccountUtils getInstance() {
        if (instance == null) {
            instance = new FileAccountUtils();
        }
        return instance;
    }

    private String readFile2String(Context context) {
        return FileUtils.readFromFile(context, fileName, false, false);
    }

    private String readYkFile2String(Context context) {
        return FileUtils.readFromFile(context, ykfileName, false, false);
    }

    public boolean writeFileFromString(Context context, String fileName, String content) {
        return FileUtils.writeToFile(context, fileName, content,false, false);
    }

    /**
     * 游客
     *
     * @return AutoAccountInfo
     */
    public AutoAccountInfo getYkInfo(Context context) {
        String data = readYkFile2String(context);
        // A missing or empty guest file gives null.
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(data);
            AutoAccountInfo autoAccountInfo = new AutoAccountInfo();
            // The game ID is not stored in the guest file. It is taken from the current settings,
            // so the same guest record is returned to whichever game asks.
            autoAccountInfo.setGameId(HcplaySettings.getInstance().getGameID(HcplayApiFactory.getInstance().getContext()));
            autoAccountInfo.setPass(object.optString("pass", ""));
            autoAccountInfo.setOpenId(object.optString("openid", ""));
            autoAccountInfo.setAccount(object.optString("account", ""));
            // getInt throws JSONException when "usertype" is missing or not numeric, so such a
            // file yields null rather than a partly filled object.
            autoAccountInfo.setUserType(object.getInt("usertype"));
            return autoAccountInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "fun#getData " + e.toString());
        }
        return null;
    }

    public void saveYkInfo(Context context, AutoAccountInfo info) {
        SaveYKAccountData(context, info);
    }

    /**
     * 根据游戏ID获取账号数据
     *
     * @return ArrayList<AutoAccountInfo>
     */
    private ArrayList<AutoAccountInfo> getData(Context context, String gameid) {
        String data = readFile2String(context);
        // null marks a missing, empty or unparsable file. A readable file with no entry for gameid
        // gives an empty list instead.
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            ArrayList<AutoAccountInfo> list = new ArrayList<AutoAccountInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Entries without "gameid" read as "-1", so they only match a caller asking for
                // "-1".
                if (object.optString("gameid", "-1").equals(gameid)) {
                    AutoAccountInfo autoAccountInfo = new AutoAccountInfo();
                    autoAccountInfo.setGameId(object.optString("gameid", "-1"));
                    autoAccountInfo.setPass(object.optString("pass", ""));
                    autoAccountInfo.setToken(object.optString("token", ""));
                    autoAccountInfo.setOpenId(object.optString("openid", ""));
                    autoAccountInfo.setAccount(object.optString("account", ""));
                    // A single entry lacking a numeric "usertype" throws here, which makes the
                    // whole read return null, not just skip that entry.
                    autoAccountInfo.setUserType(object.getInt("usertype"));
                    autoAccountInfo.setTime(object.optLong("time", -1));
                    list.add(autoAccountInfo);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "fun#getData " + e.toString());
        }
        return null;
    }

    private ArrayList<AutoAccountInfo> getData(ArrayList<AutoAccountInfo> infos, String gameid) {
        // Returns null, not an empty list, for empty input; setAccountData treats both results the
        // same way.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        ArrayList<AutoAccountInfo> autoInfoList = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            AutoAccountInfo info = infos.get(i);
            // Filters the list already read in memory, so setAccountData can check for the game
            // without reading the file a second time.
            if (info.getGameid().equals(gameid)) {
                autoInfoList.add(info);
            }
        }
        return autoInfoList;
    }

    /**获取所有的登录数据
     */
    private ArrayList<AutoAccountInfo> getAllData(Context context) {
        String data = readFile2String(context);
        MCLog.w(TAG, "account data length: " + (data == null ? 0 : data.length()));
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            ArrayList<AutoAccountInfo> list = new ArrayList<AutoAccountInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                AutoAccountInfo autoAccountInfo = new AutoAccountInfo();
                autoAccountInfo.setGameId(object.optString("gameid", "-1"));
                autoAccountInfo.setPass(object.optString("pass", ""));
                autoAccountInfo.setToken(object.optString("token", ""));
                autoAccountInfo.setOpenId(object.optString("openid", ""));
                autoAccountInfo.setAccount(object.optString("account", ""));
                autoAccountInfo.setUserType(object.getInt("usertype"));
                autoAccountInfo.setTime(object.optLong("time", -1));
                list.add(autoAccountInfo);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "fun#getAllData " + e.toString());
        }
        return null;
    }

    //获取最近的登录信息
    public AutoAccountInfo getAccountData(Context context, String gameid) {
        ArrayList<AutoAccountInfo> thislist = getData(context, gameid);
        if (thislist != null && thislist.size() != 0) {
            // The order comes from AutoAccountInfo's own comparison, and the last element after
            // sorting is the one returned.
            Collections.sort(thislist);
            AutoAccountInfo autoAccountInfo = thislist.get(thislist.size() - 1);
            return autoAccountInfo;
        }
        // When the game has no saved account, the last entry of any game is returned, so the
        // result may carry a different game ID than the one asked for.
        ArrayList<AutoAccountInfo> list2 = getAllData(context);
        if (list2 != null && list2.size() != 0) {
            Collections.sort(list2);
            AutoAccountInfo autoAccountInfo = list2.get(list2.size() - 1);
            return autoAccountInfo;
        }
        MCLog.e(TAG, "fun#getAccountData  数据不存在");
        return null;
    }

    public void setAccountData(Context context, AutoAccountInfo accountData) {
        ArrayList<AutoAccountInfo> allList = getAllData(context);
        // thisList is null both when the file holds no accounts and when none of them belongs to
        // this game.
        ArrayList<AutoAccountInfo> thisList = getData(allList, accountData.getGameid());
        // In that case the entry is appended to allList, or to a new list when allList is null,
        // and the file is rewritten.
        if (thisList == null || thisList.size() == 0) {
            //新的数据
            SaveAccountData(context, accountData, allList);
        } else {
            boolean isNew = true;
            // Every entry with the same game ID and account is updated, not only the first one,
            // and any such match sets isNew to false.
            for (int i = 0; i < allList.size(); i++) {
                AutoAccountInfo autoAccountInfo = allList.get(i);
                String GameID = autoAccountInfo.getGameid();
                String Account = autoAccountInfo.getAccount();
                if (GameID.equals(accountData.getGameid())) {
                    if (Account.equals(accountData.getAccount())) {
                        String pass = accountData.getPass();
                        // An incoming password that TextUtils.isEmpty reports as empty keeps the
                        // stored one. The other fields are overwritten in every case.
                        if (!TextUtils.isEmpty(pass)) {
                            autoAccountInfo.setPass(pass);
                        }
                        autoAccountInfo.setUserType(accountData.getUserType());
                        autoAccountInfo.setOpenId(accountData.getOpenId());
                        autoAccountInfo.setTime(accountData.getTime());
                        autoAccountInfo.setToken(accountData.getToken());
                        isNew = false;
                    }
                }
            }
            if (isNew) {
                allList.add(accountData);
            }
            // The whole list, including other games' entries, is written back.
            List2Json(context, allList);
        }
    }

    public AutoAccountInfo getAccountByUserName(Context context, String userName) {
        ArrayList<AutoAccountInfo> allList = getAllData(context);
        if (allList != null) {
            ArrayList<AutoAccountInfo> thisList = new ArrayList<>();
            for (int i = 0; i < allList.size(); i++) {
                AutoAccountInfo autoAccountInfo = allList.get(i);
                String Account = autoAccountInfo.getAccount();
                // Matches by account name across all games and returns the first hit in file
                // order.
                if (Account.equals(userName)) {
                    return autoAccountInfo;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 清除所有的游戏登录信息
     */
    public void DeleteAll() {
        SaveAccountData(null, null, null);
    }

    /**
     * 删除游客数据
     */
    public void DeleteYkUser(Context context) {
        // Removes only the guest file; account.txt is left unchanged.
        FileUtils.deleteFile(context,ykfileName,false);
    }

    private void SaveAccountData(Context context, AutoAccountInfo autoAccountInfo,
                                 ArrayList<AutoAccountInfo> list) {
        // A null list means there was no readable account file, so a fresh list is started.
        if (list == null) {
            list = new ArrayList<AutoAccountInfo>();
        }
        if (autoAccountInfo != null) {
            list.add(autoAccountInfo);
        }
        List2Json(context, list);
    }

    private void SaveYKAccountData(Context context, AutoAccountInfo autoAccountInfo) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("account", autoAccountInfo.getAccount());
            object.put("usertype", autoAccountInfo.getUserType());
            object.put("openid", autoAccountInfo.getOpenId());
            // When the info carries no password, the value kept in preferences under "ykpwd" is
            // saved instead.
            if (!TextUtils.isEmpty(autoAccountInfo.getPass())) {
                object.put("pass", autoAccountInfo.getPass());
            } else {
                object.put("pass", PreSharedManager.getString("ykpwd", context));
            }
            // The guest file holds only this one object, so each save replaces the previous guest.
            if (writeFileFromString(context, ykfileName, object.toString())) {
                MCLog.w(TAG, "游客账号写入文件成功");
            } else {
                MCLog.e(TAG, "游客账号写入文件失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "fun#SaveYKAccountData  JSONException：" + e.toString());
        }
    }

    private void List2Json(Context context, ArrayList<AutoAccountInfo> list) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            // list must not be null; both callers pass either an existing list or a new one.
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = new JSONObject();
                AutoAccountInfo autoAccountInfo = list.get(i);
                object.put("gameid", autoAccountInfo.getGameid());
                object.put("account", autoAccountInfo.getAccount());
                object.put("usertype", autoAccountInfo.getUserType());
                object.put("openid", autoAccountInfo.getOpenId());
                object.put("pass", autoAccountInfo.getPass());
                object.put("token", autoAccountInfo.getToken());
                object.put("time", autoAccountInfo.getTime());
                // DateFormat.format(Object) treats the Long time as epoch milliseconds. An entry
                // read without "time" has -1, which formats as one millisecond before the epoch.
                object.put("timeString", sdf.format(autoAccountInfo.getTime()));
                jsonArray.put(object);
            }
            // The write replaces the file, so afterwards it holds exactly this list.
            if (writeFileFromString(context, fileName, jsonArray.toString())) {
                MCLog.w(TAG, "账号写入文件成功");
            } else {
                MCLog.e(TAG, "账号写入文件失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "fun#SaveAccountData  JSONException：" + e.toString());
        }
    }
}
