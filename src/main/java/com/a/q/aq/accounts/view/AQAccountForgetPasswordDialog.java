/*
 * Runs the forgot-password step. show fills the username from sUsername or the saved username and
 * loads an image verification code from the server. On confirm, the typed code is checked
 * remotely, and then the account's binding details are fetched. A success code of 2000 there opens
 * the reset-password dialog for the bound phone if present, else the bound email. The back button,
 * close icon and system back each dismiss this dialog and return to the login dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.callback.BitmapCallback;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountForgetPasswordDialog extends AccountBaseDialog{
	/**
	 * Set in the constructor and cleared in dismiss, so it stays null after dismissal even if the
	 * same object is shown again.
	 */
	public static AQAccountForgetPasswordDialog INSTANCE;
	private static final String TAG = AQAccountForgetPasswordDialog.class.getSimpleName();
	public static String sUsername;	//预填的用户名，为空时使用已保存的用户名
	
	private Button btnConfirm,btnBack;
	private EditText etAccountUsername,etAccountVerCode;
	private ImageView ivShowCode,iv_forget_close;

	public AQAccountForgetPasswordDialog(Activity context) {
		super(context);
		INSTANCE = this;
	}

	@Override
	protected int getLayoutId() {
		return AQUniR.getLayoutId(mContext, "aq_dialog_account_forget_password");
	}

	@Override
	protected void initView() {
		etAccountUsername = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountUsername"));
		etAccountVerCode = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountVerCode"));
		ivShowCode = rootView.findViewById(AQUniR.getViewID(mContext, "ivShowCode"));
		iv_forget_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_forget_close"));
		
		btnBack = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountBack"));
		btnConfirm = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));

		//点击更换验证码
		ivShowCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerificationCode();
			}
		});
		//返回到登录界面
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭当前密码界面
				dismiss();
				//显示先前的账号登录界面
				if (null != AQAccountLoginDialogAccount.INSTANCE) {
					AQAccountLoginDialogAccount.INSTANCE.show();
				} else {
					new AQAccountLoginDialogAccount(mContext).show();
				}
			}
		});
		//点击确定
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//检测imageCODE
				checkImageCode();
			}
		});

		// Same return-to-login behaviour as the back button.
		iv_forget_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (null != AQAccountLoginDialogAccount.INSTANCE) {
					AQAccountLoginDialogAccount.INSTANCE.show();
				} else {
					new AQAccountLoginDialogAccount(mContext).show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
		if (null != AQAccountLoginDialogAccount.INSTANCE) {
			AQAccountLoginDialogAccount.INSTANCE.show();
		} else {
			new AQAccountLoginDialogAccount(mContext).show();
		}
	}
	
	@Override
	public void show() {
		super.show();
		//优先使用预填的用户名，否则使用已保存的用户名
		 etAccountUsername.setText(TextUtils.isEmpty(sUsername) ? SPAccountUtils.getUsername(mContext) : sUsername );
		
		//监听用户名输入
		etAccountUsername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			//长度达到6后，检测是否符合规则
			@Override
			public void afterTextChanged(Editable s) {
				
				// Runs on every edit once the text reaches 6 characters, so typing a 7-character
				// name requests a code at 6 and again at 7, or shows the format toast each time.
				if (s.toString().length() >= 6) {
					//检测输入的账户是否符合规则
					if (AQCommonUtils.checkUserName(s.toString().trim())) {
						//符合规则则获取验证码	
						getVerificationCode();
					} else {
						AQLogUtil.iT(TAG, "不符合规则:");
						int stringId = AQUniR.getStringId(mContext, "account_account_wrong_format_tips");
						String string = AQAccountForgetPasswordDialog.this.mContext.getString(stringId);
						Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//显示的时候就请求一次验证码
		getVerificationCode();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		INSTANCE = null;
	}

	private void getVerificationCode() {
		// When netWrokErrToast returns true, nothing is requested.
		if (netWrokErrToast()) {
			return;
		}
		// Clears the previous answer so it is not submitted against the new image.
		etAccountVerCode.setText("");
		//请求网络获取验证码
		NetApiClient.getVerificationCode(etAccountUsername.getText().toString().trim(), new BitmapCallback() {
			
			@Override
			public void onResponse(Bitmap bitmap, int id) {
				AQLogUtil.iT(TAG, bitmap.toString());
		        BitmapDrawable bd = new BitmapDrawable(bitmap);
				// The image becomes the background of the same view that is tapped to load a new
				// one.
				ivShowCode.setBackgroundDrawable(bd);
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				AQLogUtil.iT(TAG, "onError:"+e.toString());
			}
		});
	}
	
	//检测验证码是否正确
	private void checkImageCode() {
		//检测输入的合法性
		final String userName = etAccountUsername.getText().toString().trim();
		// Checks run in order: username format, non-empty code, then network; each failure returns
		// before any request.
		if (!AQCommonUtils.checkUserName(userName)) {
			int stringId = AQUniR.getStringId(mContext, "account_account_wrong_format_tips");
			String toastMsg = mContext.getString(stringId);
			Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		// Unlike the username, the code is sent untrimmed.
		final String imageCode = etAccountVerCode.getText().toString();
		if (TextUtils.isEmpty(imageCode)) {
			int stringId = AQUniR.getStringId(mContext, "account_input_Verification_code");
			String toastMsg = mContext.getString(stringId);
			Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(netWrokErrToast()){
			return;
		}
		//请求网络验证imageCode
		NetApiClient.checkImageCode(userName, imageCode, new GsonCallback() {
			
			@Override
			public void onResponse(ResponseResult result, int id) {
				AQLogUtil.iT(TAG, "onResponse:"+result);
				// Only 2000 counts as success; any other code loads a new image and shows the
				// server's message text.
				int resultCode = result.result.code;
				//验证成功后获取绑定信息
				if (resultCode == 2000) {
					//在请求账户信息后执行跳转
					getBindInformation(etAccountUsername.getText().toString().trim(), imageCode);
				} else {
					//验证码错误则重新获取
					getVerificationCode();
					//解析状态码
					NetApiClient.getErrorMsg(mContext, resultCode);
					String resultMsg = result.result.message;
					Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				AQLogUtil.iT(TAG, "onError:"+e.toString());
				//发生错误，更换一个验证码
				getVerificationCode();
			}
		});
	}
	
	//获取绑定信息，按绑定的邮箱或手机进入重置密码界面
	private void getBindInformation(final String userId, final String code) {
		// onBefore shows the progress dialog and onAfter hides it, around this request.
		NetApiClient.getBindInformation(userId, code, new GsonCallback() {
			
			@Override
			public void onResponse(ResponseResult result, int id) {
				
				//获取状态码
				int resultCode = result.result.code;
				//请求成功跳转下级界面
				if (resultCode == 2000) {
					//创建下级界面
					if (!TextUtils.isEmpty(result.user.phone)) {
						AQAccountResetPasswordDialog.ModifyPasswordType = 0;
						dismiss();
						new AQAccountResetPasswordDialog(mContext, userId, result.user.phone).show();
					} else if(!TextUtils.isEmpty(result.user.email)){
						AQAccountResetPasswordDialog.ModifyPasswordType = 1;
						dismiss();
						new AQAccountResetPasswordDialog(mContext, userId, result.user.email).show();
					} else {
						// On success with neither phone nor email bound, only a toast is shown and
						// this dialog stays open.
						int stringId = AQUniR.getStringId(mContext, "account_center_unbind_email_phone");
						String toastMsg = mContext.getString(stringId);
						Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					//否则解析状态码，返回状态码的类型
					String toastMsg = NetApiClient.getErrorMsg(mContext, resultCode);
					Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				AQLogUtil.iT(TAG, "onError()："+ e.toString());
				// A request failure shows a generic failure message and leaves the dialog open.
				toast(getString("account_request_fail"));
			}
			
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				progressDialog.show();
			}
			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}
}
