/*
 * Reads the system clipboard's text once, when the object is built, and stores it in
 * channelContent. It then parses that text as one or more "&"-separated entries of the form
 * "xgcinfo=<promote>|<game>". getPromoteID finds the entry whose game part equals a given ID and
 * returns its promote part. clearItem writes the clipboard back without that game's entries. Both
 * methods work only on the text captured in the constructor, so a later clipboard change is seen
 * only by a new instance.
 */
package com.fenrevo.paysdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ClipboardUtils {

    /**
     * Stays "" when the constructor's read fails. In that case getPromoteID returns "" and
     * clearItem sets the clipboard to empty text.
     */
    private String channelContent = "";
    private String TAG = "ClipboardUtils";
    private ClipboardManager clipboardManager;

    public ClipboardUtils(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // Only the first item of the primary clip is read. A missing clip, a missing item or
            // null text raises an exception that the catch below logs, which leaves channelContent
            // empty.
            channelContent = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            Log.e(TAG, "从剪贴板获取内容异常:" + e.toString());
        }

    }

    /**
     * 拿到gameID
     *
     * @return "xgcinfo=12333|游戏id" 剪切出游戏ID
     */
    private String getGameID(String channelInfo) {
        if (!android.text.TextUtils.isEmpty(channelInfo)) {
            //判断是否包含渠道头--xgcinfo=
            if (channelInfo.indexOf("xgcinfo=") != -1) {
                //切出渠道内容
                String channelInfo2 = channelInfo.substring(8, channelInfo.length());
                // After the 8-character prefix is cut, everything after the first "|" is the game
                // ID: "xgcinfo=12333|55" gives "12333|55" and then "55". With no "|", indexOf
                // returns -1, so the whole remainder is returned.
                String gameID = channelInfo2.substring(channelInfo2.indexOf("|") + 1);
                return gameID;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 剪切拿到promoteID
     */
    public String getPromoteID(String gameID) {
        String promoteID = "";
        if (!android.text.TextUtils.isEmpty(channelContent)) {
            if (channelContent.indexOf("xgcinfo=") != -1) {
                MCLog.i(TAG, "系统剪贴板数据：" + channelContent);
                // Each "&"-joined entry is checked on its own. Without "&", the whole text is
                // treated as a single entry.
                boolean isContainGameID = channelContent.contains("&");
                if (isContainGameID) {
                    String[] allChannelInfo = channelContent.split("&");
                    for (String temp : allChannelInfo) {
                        String tempGameID = getGameID(temp);
                        // The loop has no break, so when several entries carry the same game ID
                        // the last one wins. For example, "xgcinfo=1|55&xgcinfo=2|55" with gameID
                        // "55" returns "2".
                        if (tempGameID.equals(gameID) && temp.contains("|")) {
                            String temp2 = temp.substring(8, temp.length());
                            // The promote ID is the text between the 8-character prefix and the
                            // first "|", so "xgcinfo=12333|55" gives "12333".
                            promoteID = temp2.substring(0, temp2.indexOf("|"));
                        }
                    }
                } else {
                    String gameID2 = getGameID(channelContent);
                    if (gameID2.equals(gameID) && channelContent.contains("|")) {
                        String temp = channelContent.substring(8, channelContent.length());
                        promoteID = temp.substring(0, temp.indexOf("|"));
                    }
                }
            } else {
                Log.i(TAG,"剪贴板信息为空,不执行写入渠道信息操作");
                return "";
            }
        } else {
            Log.i(TAG,"剪贴板信息为空,不执行写入渠道信息操作");
            return "";
        }
        return promoteID;
    }

    /**
     * 清除指定的内容
     */
    public void clearItem(String gameID) {
        boolean isAttention = channelContent.contains("&");
        //每条数据的集合
        List<String> list = new ArrayList<>();
        //最终修改过的剪切数据
        String finalData = "";
        //包含&为拼接本地
        if (isAttention) {
            String[] allChannelInfo = channelContent.split("&");
            for (int i = 0; i < allChannelInfo.length; i++) {
                String temp = allChannelInfo[i];
                String tempGameID = getGameID(temp);
                // Keeps every entry whose game part differs from gameID. This includes entries
                // that getGameID maps to "" because they lack the "xgcinfo=" prefix.
                if (!tempGameID.equals(gameID)) {
                    list.add(temp);
                }
            }


            for (int j = 0; j < list.size(); j++) {
                // Prepending reverses the order of the kept entries. Kept [a, b] builds "a&" and
                // then "b&a&", which the trim below turns into "b&a".
                finalData = (list.get(j)) + "&" + finalData;
            }
            // 去掉末尾多余的&
            if (finalData.length() > 0) {
                finalData = finalData.substring(0, finalData.length() - 1);
            }
            MCLog.i(TAG,"删除掉当前渠道数据后的数据"+finalData);
            ClipData clipData = ClipData.newPlainText("", finalData);
            clipboardManager.setPrimaryClip(clipData);
        }//不包含&就置空
        else {
            // Without "&" the clipboard holds at most one entry, and it is cleared whatever gameID
            // is given.
            ClipData clipData = ClipData.newPlainText("", "");
            clipboardManager.setPrimaryClip(clipData);
        }
    }
}
