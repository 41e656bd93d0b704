/*
 * Abstract Activity declaring the hooks a game host implements: init, login and logout, account
 * center, real-name checks, payment, ads, downloads, forum, events and exit. Its shared state is
 * an EgretNativeAndroid bound to the activity in onCreate, plus public init, login and locale
 * fields.
 */
package com.xm.quarotix.library_base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public abstract class QuarotixBaseActivity extends Activity {


	/**
	 * Null until onCreate runs, so subclasses overriding onCreate must call super before using it.
	 */
	protected EgretNativeAndroid nativeAndroid;

	public boolean mInit = false;
	public boolean mLogin = false;
	/**
	 * Both flags start false and the locale starts as zh-cn.
	 */
	public String mLocaleType = "zh-cn";

	/**
	 * 初始化游戏
	 * @param params 参数
	 * @return 游戏的其他内容
	 */
	protected abstract JSONObject initBegin(String params);

	/**
	 * 渠道统计事件接口
	 * @param params
	 */
	public abstract void setEvent(String params);

	/**
	 * 切换论坛按钮
	 */
	protected abstract int supportForum();

	/**
	 * 切换论坛
	 */
	protected abstract void jumpToForum();

	/**
	 * 是否显示账号中心
	 */
	protected abstract boolean isSupportAccountCenter();

	/**
	 * 是否显示切换帐号
	 */
	protected abstract boolean isSupportLogout();

	/**
	 * 打开登陆界面
	 */
	protected abstract void Login();

	/**
	 * 显示账号中心
	 */
	protected abstract void showAccountCenter();


	/**
	 * 退出游戏
	 */
	public abstract void exit();

	/**
	 * 注销账号
	 */
	protected abstract void logout();

	/**
	 * 是否支持实名
     */
	protected abstract boolean supportRealNameAuth();

	/**
	 * 进入实名界面
     */
	protected abstract void realName();

	/**
	 * 支付接口
	 * @param params
	 */
	protected abstract void pay(String params);

	/**
	 * 获取广告状态，如果可以展示就返回true， 否则返回false
	 */
	protected abstract boolean getAdStatus(String type);


	/**
	 * 加载广告接口
	 * @param params
	 */
	protected abstract void loadAd(String params);
	/**
	 * 展示广告
	 * @param adId 广告id
	 */
	protected abstract void showAd(String adId);

	/**
	 * 下载apk接口
	 *  @param url URL
	 */
	protected abstract void startDownLoad(String url);

	//设置外部接口
	protected abstract void setExternalInterfaces();

	/**
	 * Fallback for a plugin name with no handler: it only logs an error naming it; subclasses may
	 * override.
	 */
	protected  void plugin(String name){
		Log.e("QuarotixBaseActivity","没找到对应插件："+name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nativeAndroid = new EgretNativeAndroid(this);
	}

	public abstract void taStat(String eventJson);
}
