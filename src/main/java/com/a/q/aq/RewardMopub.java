/*
 * Adapts MoPub rewarded video to the AQACdAdapter contract. The first loadAd starts SDK
 * initialization, and its completion callback registers lifecycle forwarding, the rewarded-video
 * listener and the impression listener before the first load. Load results arrive through that
 * listener: success is reported to the base class and starts a 15-minute availability check, while
 * failure schedules a retry with growing delays. All delayed work runs on one main-looper Handler,
 * so loadAcdDirectly and onDestroy can cancel it together. mCurrentPlaceId is stored on each load
 * and show request and passed to every base-class callback.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.Set;

import org.json.JSONException;

public class RewardMopub extends AQACdAdapter {
	private static final String MOPUB_REWARDED_VIDEOS = "com.mopub.mobileads.MoPubRewardedVideos";
	protected final String TAG = this.getClass().getSimpleName();
	private Activity mContext;
	private String mCurrentUnitID;
	private boolean mInit;
	private boolean isReward;
	private int reloadTime;
	private boolean isPlay;
	private String mCurrentPlaceId;
	/**
	 * Delay in milliseconds between availability checks after a successful load: 900000 ms is 15
	 * minutes.
	 */
	private long loadSuccessReloadTime = 900000;
	/**
	 * Shared by failure retries, the 15-minute check and the post-start reload, so
	 * removeCallbacksAndMessages(null) clears all three at once.
	 */
	Handler reloadHandler = new Handler(Looper.getMainLooper());

	public RewardMopub(Activity context) {
		this.mContext = context;
	}


	/**
	 * A null rewarded-video place id stops setup before the lifecycle callback is registered, and
	 * loadAd then returns early for every request.
	 */
	public RewardMopub(Activity context, ACDBean acdBean) {
		this.mContext = context;
		isReward = false;
		this.mCurrentUnitID = acdBean.getRewardedVideoPlaceId();
		if (this.mCurrentUnitID == null) {
			AQLogUtil.iT("广告参数配置有误", "");
			return;
		} else {
			AQSDK.getInstance().setActivityCallback(activityCallback);
		}
	}

	private void init() {
		AQLogUtil.iT(TAG, "init");
		MoPubLog.setLogLevel(MoPubLog.LogLevel.DEBUG);
		SdkConfiguration.Builder builder =
				new SdkConfiguration.Builder(mCurrentUnitID);
		// Completion arrives asynchronously, and mInit stays false until then, so a loadAd
		// arriving meanwhile calls init again.
		MoPub.initializeSdk(mContext, builder.build(), new SdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				AQLogUtil.iT(TAG, "AdMopub onInitializationFinished");
				setCallback();
				setListener();
				onImpressions();
				// Set before load so that later loadAd calls go straight to loadAcdDirectly.
				mInit = true;
				load();
			}
		});
	}


	private void onImpressions() {
		if (mImpressionListener != null) {
			ImpressionsEmitter.addListener(mImpressionListener);
		}
	}

	ImpressionListener mImpressionListener = new ImpressionListener() {
		@Override
		public void onImpression(String adUnitId, ImpressionData impressionData) {
			// Log the impression data for this adUnitId
			AQLogUtil.iT(TAG, "impression for adUnitId= " + adUnitId + ",impressionData:" + impressionData);

			// toString(2) pretty-prints with a two-space indent and can throw JSONException, which
			// is caught below and only logged.
			try {
				AQAppEvents.getInstance().onImpression("mopub", (impressionData == null) ? null : impressionData.getJsonRepresentation());
				AQLogUtil.iT(TAG, "impression data adUnitId= " + adUnitId
						+ "data=\n" + (impressionData != null ? impressionData.getJsonRepresentation().toString(2) : null));
			} catch (JSONException e) {
				AQLogUtil.iT(TAG, "Can't format impression data. e=" + e.toString());
			}
		}
	};

	private void setListener() {
		MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
			@Override
			public void onRewardedVideoStarted(String adUnitId_adNetworkId) {
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoStarted");
				isPlay = true;
				onAcdStartPlay(mCurrentPlaceId);
			}

			@Override
			public void onRewardedVideoPlaybackError(String s, MoPubErrorCode moPubErrorCode) {
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoPlaybackError " + moPubErrorCode);
				onAcdLoadFail(mCurrentPlaceId, moPubErrorCode + "");
			}

			@Override
			public void onRewardedVideoClicked(String s) {
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoClicked： " + s);
				AQAppEvents.getInstance().onAdClick("mopub");
			}

			@Override
			public void onRewardedVideoClosed(String adUnitId_adNetworkId) { // 广告关闭
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoClosed： " + adUnitId_adNetworkId);
				// Clearing isPlay keeps the onStart check from scheduling a reload after a normal
				// close.
				isPlay = false;
				onAcdClose(mCurrentPlaceId);
			}

			@Override
			public void onRewardedVideoCompleted(Set<String> set_adUnitId, MoPubReward moReward) {
				//视频播放结束(发送奖励)
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoCompleted");
				isReward = true;
				onAcdComplete(mCurrentPlaceId);
			}

			@Override
			public void onRewardedVideoLoadSuccess(String adUnitId_adNetwork) {
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoLoadSuccess");
				onAcdLoadSuccess(mCurrentPlaceId);
				// Starts the periodic check that reloads once the cached ad is no longer
				// available.
				reloadHandler.postDelayed(loadSuccessReloadRunable, loadSuccessReloadTime);
			}

			@Override
			public void onRewardedVideoLoadFailure(String adUnitId_adNetwork, MoPubErrorCode moPubErrorCode) {
				AQLogUtil.iT(TAG, "AdMopub onRewardedVideoLoadFailure " + moPubErrorCode);
				AQLogUtil.iT(TAG, "onRewardedVideoAdFailed error：" + moPubErrorCode.toString());
				// Counts consecutive failures and is reset by loadAcdDirectly. Failures one to
				// five wait 1, 2, 3, 5 and 10 minutes before load runs again; the sixth failure
				// schedules nothing.
				reloadTime++;
				int time = 3;
				switch (reloadTime) {
					case 1:
						time = 1;
						break;
					case 2:
						time = 2;
						break;
					case 3:
						time = 3;
						break;
					case 4:
						time = 5;
						break;
					case 5:
						time = 10;
						break;
				}
				if (reloadTime <= 5) {
					reloadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							load();
						}
					}, time * 60 * 1000);
				} else {
					AQLogUtil.iT(TAG, "重新加载次数达上限，停止加载");
				}
			}
		});
	}

	@Override
	public void loadAd(int adType, int position, String vPlaceId) {
		AQLogUtil.iT(TAG, "加載廣告位 :" + vPlaceId);
		mCurrentPlaceId = vPlaceId;
		// Without a unit id neither SDK initialization nor loading can run.
		if (mCurrentUnitID == null) {
			return;
		}
		if (mInit) {
			loadAcdDirectly();
		} else {
			init();
		}
	}

	@Override
	public void loadAcdDirectly() {
		// Cancels pending retries and the 15-minute check so only one schedule stays active, and
		// resets the failure count so the next failure waits 1 minute.
		reloadHandler.removeCallbacksAndMessages(null);
		this.reloadTime = 0;
		load();
	}

	private void load() {
		AQLogUtil.iT(TAG, "load RewardMopub");
		// The result is reported asynchronously through the listener registered in setListener.
		MoPubRewardedVideos.loadRewardedVideo(mCurrentUnitID, new MediationSettings[0]);
	}

	@Override
	public void showVideo(String vPlaceId) {
		mCurrentPlaceId = vPlaceId;
		// Reset on each show, so isReward becomes true only when this show completes.
		isReward = false;
		AQLogUtil.iT(TAG, "AdMopub showVideo");
		MoPubRewardedVideos.showRewardedVideo(mCurrentUnitID);
	}

	private void setCallback() {
		// Forwards each activity lifecycle event to MoPub, and is registered only after SDK
		// initialization finishes.
		AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onCreate() {
				MoPub.onCreate(mContext);
			}

			@Override
			public void onPause() {
				MoPub.onPause(mContext);
			}

			@Override
			public void onResume() {
				MoPub.onResume(mContext);
			}

			@Override
			public void onStart() {
				MoPub.onStart(mContext);
			}

			@Override
			public void onRestart() {
				MoPub.onRestart(mContext);
			}

			@Override
			public void onStop() {
				MoPub.onStop(mContext);
			}

			@Override
			public void onDestroy() {
				// Unregisters and nulls the impression listener so a later onImpressions call
				// skips it, then drops all pending reload work before MoPub is destroyed.
				if (mImpressionListener != null) {
					ImpressionsEmitter.removeListener(mImpressionListener);
					mImpressionListener = null;
				}
				reloadHandler.removeCallbacksAndMessages(null);
				MoPub.onDestroy(mContext);
			}

			@Override
			public void onBackPressed() {
				MoPub.onBackPressed(mContext);
			}
		});
	}

	@Override
	public boolean isReady(String vPlaceId) {
		// Readiness comes only from MoPub's cache for mCurrentUnitID; vPlaceId is not consulted.
		if (MoPubRewardedVideos.hasRewardedVideo(mCurrentUnitID)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断重新加载广告的runnable
	 */
	private Runnable loadSuccessReloadRunable = new Runnable() {
		@Override
		public void run() {
			AQLogUtil.iT(TAG, "15分钟到，重新检查isAdReady()");
			//15分钟
			if (!TextUtils.isEmpty(mCurrentUnitID) && !MoPubRewardedVideos.hasRewardedVideo(mCurrentUnitID)) {
				AQLogUtil.iT(TAG, "15分钟到，广告过期");
				loadAcdDirectly();
			} else {
				AQLogUtil.iT(TAG, "15分钟到，广告未过期");
				reloadHandler.postDelayed(this, loadSuccessReloadTime);
			}
		}
	};


	/**
	 * When the activity starts while isPlay is still set, no close callback has arrived yet, so a
	 * reload is scheduled 500 ms later. It runs only if isPlay is still true then, so a close
	 * arriving within that delay cancels it.
	 */
	protected IActivityCallback activityCallback = new ActivityCallbackAdapter() {
		@Override
		public void onStart() {
			AQLogUtil.iT(TAG, "onStart isPlayingVideo:" + isPlay);
			if (isPlay) {
				reloadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isPlay) {
							AQLogUtil.iT(TAG, "loadAcdDirectly isPlayingVideo:" + isPlay);
							loadAcdDirectly();
							isPlay = false;
						}
					}
				}, 500);
			}
		}
	};
}
