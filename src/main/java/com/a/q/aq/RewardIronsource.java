package com.a.q.aq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;

/**
 * Rewarded-video adapter over IronSource. The SDK starts on the first loadAd, and readiness is
 * polled with a growing retry delay.
 */
public class RewardIronsource extends AQACdAdapter {
	private static final String MOPUB_REWARDED_VIDEOS = "com.mopub.mobileads.MoPubRewardedVideos";
	public static final int TYPE_AD_DATA_CALLBACK = 540;
	public static final int TYPE_AD_LOAD_FAIL = 541;
	public static final int TYPE_AD_REWARD = 543;
	protected final String TAG = this.getClass().getSimpleName();
	private Activity mContext;
	private String mCurrentUnitID;
	private String appKey;
	private boolean mInit;
	private boolean isPlay;
	private boolean isReward;
	private boolean loadSuccess;
	private String mCurrentPlaceId = "1";

	private int reloadTime = 0;
	Handler reloadHandler = new Handler(Looper.getMainLooper());
	private boolean firstLoad = true;
	public RewardIronsource(Activity context) {
		this.mContext = context;
	}

	/**
	 * With no rewarded placement id the IronSource onResume/onPause forwarding is never
	 * registered, but appKey is still stored.
	 */
	public RewardIronsource(Activity context, ACDBean acdBean) {
		this.mContext = context;
		isReward = false;
		this.mCurrentUnitID = acdBean.getRewardedVideoPlaceId();
		this.appKey = acdBean.getAppKey();
		if (this.mCurrentUnitID == null) {
			AQLogUtil.iT("广告参数配置有误", "");
			return;
		} else {
			AQSDK.getInstance().setActivityCallback(activityCallback);
		}
	}

	/**
	 * Listeners are set before IronSource.init so the first availability change is not missed.
	 * mInit is set first, so later loadAd calls go straight to polling.
	 */
	private void init() {
		AQLogUtil.iT(TAG, "init appKey:" + appKey);
		mInit = true;
		IronSource.setRewardedVideoListener(mRewardedVideoListener);
		IronSource.addImpressionDataListener(mImpressionListener);

		// Test mode only: adapter debug logging and the integration check.
		if (AQSDKParams.isTest() == 1){
			IronSource.setAdaptersDebug(true);
			IntegrationHelper.validateIntegration(mContext);
		}
		IronSource.init(mContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
	}

	@Override
	public void loadAd(int adType, int position, String vPlaceId) {
		AQLogUtil.iT(TAG, "加載廣告位 :" + vPlaceId);
		mCurrentPlaceId = vPlaceId;
		// The first call only initialises and does not poll. Its success comes from the first
		// availability callback.
		if (mInit) {
			loadAcdDirectly();
		} else {
			init();
		}
	}

	@Override
	public void loadAcdDirectly() {
		// Drops a pending retry and restarts the retry schedule at its 12-second first step.
		reloadHandler.removeCallbacksAndMessages(null);
		this.reloadTime = 0;
		load();
	}

	private void load() {
		AQLogUtil.iT(TAG, "load RewardIronsource");
		if (IronSource.isRewardedVideoAvailable()){
			AQLogUtil.iT(TAG, "load 广告已经准备好");
			onAcdLoadSuccess(mCurrentPlaceId);
		} else {
			AQLogUtil.iT(TAG, "load 广告没有准备好reload()");
			reload();
		}
	}

	/**
	 * Retry delays are 0.2, 1, 2, 3, 5 and 10 minutes, about 21 minutes in all. A seventh miss
	 * stops polling until loadAcdDirectly resets the count.
	 */
	private void reload() {
		float minute = 1.0f;
		reloadTime++;
		switch (reloadTime) {
			case 1:
				minute = 0.2f;
				break;
			case 2:
				minute = 1.0f;
				break;
			case 3:
				minute = 2.0f;
				break;
			case 4:
				minute = 3.0f;
				break;
			case 5:
				minute = 5.0f;
				break;
			case 6:
				minute = 10.0f;
				break;
		}
		AQLogUtil.iT(TAG, "reloadTime:" + reloadTime);
		// Each scheduled load() that still finds no video calls back here, so the count keeps
		// rising.
		if (reloadTime <= 6) {
			reloadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					load();
				}
			}, (long) (minute * 60 * 1000));
		} else {
			AQLogUtil.iT(TAG, "重新加载次数达上限，停止加载");
		}
	}

	@Override
	public void showVideo(String vPlaceId) {
		mCurrentPlaceId = vPlaceId;
		isReward = false;
		AQLogUtil.iT(TAG, " showVideo");
		// No placement name is passed; vPlaceId is only kept for the callbacks.
		IronSource.showRewardedVideo(null);
	}

	ImpressionDataListener mImpressionListener = new ImpressionDataListener() {
		@Override
		public void onImpressionSuccess(ImpressionData impressionData) {
			AQLogUtil.iT(TAG, "onImpressionSuccess:" + impressionData.getAllData());
			// Revenue and ids go to event 540 under keys f1..f8. Values may be null if the SDK
			// gives none.
			HashMap extMap = new HashMap<>();
			extMap.put("f1", impressionData.getAdNetwork());
			extMap.put("f2", impressionData.getInstanceId());
			extMap.put("f4", impressionData.getAuctionId());
			extMap.put("f6", impressionData.getAdUnit());
			extMap.put("f8", impressionData.getRevenue());
			SubmitEventUtil.submitOrSaveData(mContext, TYPE_AD_DATA_CALLBACK, null, null, null, null, extMap);
		}
	};

	RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

		/**
		 *  Invoked when the RewardedVideo ad view has opened.
		 *  Your Activity will lose focus. Please avoid performing heavy
		 *  tasks till the video ad will be closed.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
			// 开始播放
			AQLogUtil.iT(TAG, "onRewardedVideoAdOpened 开始播放");
			onAcdStartPlay(mCurrentPlaceId);
			AQAppEvents.getInstance().onImpression("ironsource", null);
		}

		/*
		 * Invoked when the RewardedVideo ad view is about to be closed.
		 * Your activity will now regain its focus.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
			// 关闭
			AQLogUtil.iT(TAG, "onRewardedVideoAdClosed 关闭");
			onAcdClose(mCurrentPlaceId);
		}

		/*
		 * Invoked when there is a change in the ad availability status.
		 *
		 * @param - available - value will change to true when rewarded videos are *available.
		 * 您可以使用此回调来调用或取消获取视频按钮的启用
		 * value will change to false when no videos are available.
		 */
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available) {
			AQLogUtil.iT(TAG, "onRewardedVideoAvailabilityChanged ,有效广告状态改变" + "  available:" + available);
			loadSuccess = available;
			// Only the first true availability reports load success. Later requests report it from
			// load() polling instead.
			if (firstLoad && loadSuccess) {
				firstLoad = false;
				onAcdLoadSuccess(mCurrentPlaceId);
			}
		}

		/*
		 * Invoked when the video ad starts playing.
		 */
		@Override
		public void onRewardedVideoAdStarted() {
			AQLogUtil.iT(TAG, "onRewardedVideoAdStarted");
		}

		/*
		 * Invoked when the video ad finishes playing.
		 */
		@Override
		public void onRewardedVideoAdEnded() {
			AQLogUtil.iT(TAG, "onRewardedVideoAdEnded");
		}

		/*
		 * Invoked when the user completed the video and should be rewarded.
		 * If using server-to-server callbacks you may ignore this events and wait *for the callback from the ironSource server.
		 *
		 * @param - placement - the Placement the user completed a video from.
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			AQLogUtil.iT(TAG, "onRewardedVideoAdRewarded 发奖");
			// The reward event is submitted before the completion callback fires.
			SubmitEventUtil.submitOrSaveData(TYPE_AD_REWARD);
			onAcdComplete(mCurrentPlaceId);
		}

		/*
		 * Invoked when RewardedVideo call to show a rewarded video has failed
		 * IronSourceError contains the reason for the failure.
		 * 失败：当AQ调用显示视频失败时会回调,以此了解视频的失败情况。
		 */
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
			AQLogUtil.iT(TAG, "onRewardedVideoAdShowFailed:" + error);
			// Show failures go out as event 541. A null error reports nothing, and no load-fail
			// callback is raised.
			if (error != null) {
				int code = error.getErrorCode();
				String message = error.getErrorMessage();
				SubmitEventUtil.submitOrSaveData(mContext, TYPE_AD_LOAD_FAIL, null, String.valueOf(code), message, null);
			}
		}

		/*
		 * Invoked when the user clicks on the RewardedVideo ad
		 */
		@Override
		public void onRewardedVideoAdClicked(Placement placement) {
			AQLogUtil.iT(TAG, "onRewardedVideoAdClicked");
			AQAppEvents.getInstance().onAdClick("ironsource");
		}
	};

	protected IActivityCallback activityCallback = new ActivityCallbackAdapter() {
		@Override
		public void onResume() {
			super.onResume();
			//启动对应SDK的onResume。
			IronSource.onResume(mContext);
		}

		@Override
		public void onPause() {
			super.onPause();
			//启动对应SDK的onPause。
			IronSource.onPause(mContext);
		}
	};


	@Override
	public boolean isReady(String vPlaceId) {
		AQLogUtil.iT(TAG, "isReady:" + loadSuccess);
		// vPlaceId is ignored; readiness is the SDK's single rewarded-video state.
		if (IronSource.isRewardedVideoAvailable()){
			return true;
		}
		return false;
	}
}
