/*
 * Keeps remembered accounts in one shared-preferences string under "ckaccount_user_list", builds
 * the customer-service page URL, and offers two small input guards. getSpData parses that string
 * into an ordered map and SaveData writes a whole map back; saveUsers chains the two, so adding
 * one account rewrites the full list. getPassWord scans the same string directly for one user.
 * getSpData, SaveData and saveUsers are static synchronized, so they share the class lock.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.util.LinkedHashMap;
import java.util.Map;

public class AQAccountUtils {
	private static final String TAG = "AQAccountUtils";
	
	/**
	 * 获取所有已经保存的“用户名, 密码”
	 */
	public synchronized static LinkedHashMap<String, String> getSpData(Context context) {
		// LinkedHashMap keeps the stored order, so writing the map back keeps accounts in the
		// order they were first added.
		LinkedHashMap<String, String> userAndPassword = new LinkedHashMap<String, String>();
		String spData = SPAccountUtils.getString(context, "ckaccount_user_list", "");
		// An empty stored string splits into one empty element with no ":", which gives an empty
		// map.
		String[] split = spData.split(";");
		
		for (int i = 0; i < split.length; i++) {
			//遍历数组，如果包含账号密码则插入map集合
			if(split[i].contains(":")){
				// The split is at the first ":"; names are stored encoded, so that colon is the
				// separator, e.g. "a%3Ab:pw" gives the name "a:b" and the password "pw".
				String userName = split[i].substring(0, split[i].indexOf(":"));
				String password = split[i].substring(split[i].indexOf(":") + 1, split[i].length());
				// Entries with an empty password are left out, so they are dropped from storage
				// the next time saveUsers rewrites the list.
				if(!TextUtils.isEmpty(password)){
					userAndPassword.put(Uri.decode(userName), Uri.decode(password));
				}
			}
		}
		return userAndPassword;
	}

	//保存集合，格式：“用户名:密码;”，用户名和密码经 Uri.encode 编码，其中的 : 和 ; 不会拆错
	public synchronized static void SaveData(Context context, Map<String, String> userAndPasswords){
		StringBuilder tmp = new StringBuilder();
		for (Map.Entry<String, String> entry : userAndPasswords.entrySet()) {
			String name = entry.getKey();
			String pwd = entry.getValue();

			tmp.append(Uri.encode(name)).append(":")
					.append(Uri.encode(pwd)).append(";");
		}
		SPAccountUtils.setString(context, "ckaccount_user_list", tmp.toString());
	}
	
	/**
	 * 添加数据
	 */
	public synchronized static void saveUsers(Context context, String userName, String password) {
		//获取目前已有的数据
		LinkedHashMap<String, String> userAndPasswords = getSpData(context);
		//添加到集合
		userAndPasswords.put(userName, password);
		//保存集合
		SaveData(context, userAndPasswords);
		}
	
	/**
	 * 查询用户名对应的密码
	 */
	public static String getPassWord(Context context, String userId){
		// Reads the string itself rather than using getSpData, so a match with an empty password
		// is still returned; with no match the result is "".
		String spTmp = SPAccountUtils.getString(context, "ckaccount_user_list", "");
		String[] usernameAndPasswords = spTmp.split(";");
		int length = usernameAndPasswords.length;
		AQLogUtil.iT(TAG, "length：" + length);
		for (int i = 0 ; i < length; i++) {
			if(usernameAndPasswords[i].contains(":")){
				int indexOf = usernameAndPasswords[i].indexOf(":");
				String uName = Uri.decode(usernameAndPasswords[i].substring(0, indexOf));
				String pWord = Uri.decode(usernameAndPasswords[i].substring(indexOf + 1, usernameAndPasswords[i].length()));
				AQLogUtil.iT(TAG, "uName:" + uName);
				// The decoded name is compared, and the first matching entry wins.
				if(userId.equals(uName)){
					return pWord;
				}
			}
		}
		return "";
	}

    public static String getServiceUrl(Context context,ReloInfoData roleInfo,AQSDKParams sdkParams){
        // "kf3" is used when sdkParams is null or has no non-empty "kf" value.
        String kf = "kf3";
        if(sdkParams != null){
            if(!TextUtils.isEmpty(sdkParams.getString("kf"))){
                kf = sdkParams.getString("kf");
            }
        }
        String roleId = "";
        String serverID = "";

        if(roleInfo != null){
            roleId = roleInfo.getRoleID();
            serverID = roleInfo.getServerID();
        }
        String languageString = AQDeviceUtil.getlanCountry(context);
        // A value such as "zh_CN" becomes "zh-CN".
        if (languageString.contains("_")) {
            languageString = languageString.replace("_", "-");
        }
        // Gives host +
        // "/kf3/index.html#?ckAppId=…&ckAppChildId=…&channelId=…&userId=…&roleId=…&serverId=…&language=…".
        // The parameters sit after "#", and each value is appended as returned. Without role info,
        // roleId and serverId are empty.
        return new StringBuilder(AQSDK.getInstance().getOLHost())
                .append("/").append(kf).append("/index.html#?")
                .append("ckAppId").append("=").append(AQAccountCenter.getInstance().getInitParam().getSDKAppId()).append("&")
                .append("ckAppChildId").append("=").append(AQSDK.getInstance().getSubSDKAppId()).append("&")
                .append("channelId").append("=").append(AQAccountCenter.getInstance().getInitParam().getChannel()).append("&")
                .append("userId").append("=").append(AQClient.getUserId()).append("&")
                .append("roleId").append("=").append(roleId).append("&")
                .append("serverId").append("=").append(serverID).append("&")
                .append("language").append("=").append(languageString)
                .toString();
    }
    
    //检查推荐码是否为空
	public static boolean checkCreatorCode(Context context, String creatorCode) {
		// Returns false and shows a short toast only when the code is empty and a context is
		// given; otherwise it returns true.
		if (TextUtils.isEmpty(creatorCode) && null != context
		) {
			Toast.makeText(context, context.getString(AQUniR.getStringId(context,"account_please_input_creator_code")), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	/**
	 * Time of the last tap accepted by isDoubleTap, shared by all callers.
	 */
	private static long lastClickTime;
	private static final int TIME_CHECK = 500;

	public static boolean isDoubleTap() {
		long currentTimeMillis = System.currentTimeMillis();
		AQLogUtil.iT(TAG, "isDoubleTap:" + (currentTimeMillis - lastClickTime));
		boolean bool;
		// lastClickTime moves only on an accepted tap, so the 500 ms window counts from that tap:
		// taps at 1000, 1300 and 1600 ms give false, true, false.
		if (currentTimeMillis - lastClickTime < TIME_CHECK)
			bool = true;
		else {
			lastClickTime = currentTimeMillis;
			bool = false;
		}
		return bool;
	}
}
