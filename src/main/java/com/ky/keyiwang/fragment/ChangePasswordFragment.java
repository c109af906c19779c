/*
 * Drives a password-change screen in one of three modes taken from the "type" argument: 1 verifies
 * the account's mobile number with an SMS code, 2 sets a new password using a code passed in
 * through setCaptcha, and 3 changes the password using the old one. createView reads the mode and
 * initView wires every field and shows the matching sections. onClick sends the main button
 * through validateInput and then to the request for the current mode. Results go back to the host
 * activity through the ActionListener captured in onAttach. The code countdown is posted on the
 * get-code view and removed in onDestroyView.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.ActionListener;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

/**
 * 修改密码
 *
 */
public class ChangePasswordFragment extends LazyBaseFragment implements View.OnClickListener {
	/**
	 * Each clear icon is kept visible only while its field has text, through the watchers in
	 * initView; each show icon toggles masking of its field in onClick.
	 */
	private ImageView ivCleanPhone, ivCleanCode, ivCleanOldPassword, ivShowOldPassword, ivCleanNewPassword, ivShowNewPassword, ivCleanAgainPassword, ivShowAgainPassword;
	private EditText etPhone, etCode, etOldPassword, etNewPassword, etAgainPassword;
	private TextView tvGetCheckCode, tvNextBtn, tvSwitch;
	private ActionListener listener;// 回调

	/**
	 * The mode decides which sections initView shows, which checks validateInput runs and which
	 * request the next button sends; any other value changes no sections, passes validation and
	 * sends nothing.
	 */
	private int type = 1;// 1 手机验证码验证;2 验证后设置新密码;3 旧密码验证修改密码;
	/**
	 * Seconds left before the get-code button is enabled again; startCountdown sets it to 60 and
	 * countdownTask lowers it once per second.
	 */
	private int countdown = 0;// 验证码倒计时

	/**
	 * Each flag records whether its field currently shows plain text; onClick flips it together
	 * with the icon and the transformation method.
	 */
	private boolean oldPasswordVisible = false, newPasswordVisible = false, againPasswordVisible = false;// 密码是否显示

	/**
	 * Sent with the new password only in mode 2; if setCaptcha was never called, the initial value
	 * goes out.
	 */
	private String captcha = "";// 手机验证通过后的验证码

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root
		// view here.
		rootView = inflater.inflate(R.layout.change_password_fragment_layout, null, false);
		// A missing "type" key yields 0, which matches no mode; arguments must be set, or this
		// line throws.
		type = getArguments().getInt("type");
	}

	@Override
	protected void initView() {
		ivCleanPhone = (ImageView) rootView.findViewById(R.id.iv_clean_phone);
		ivCleanPhone.setOnClickListener(this);
		ivCleanCode = (ImageView) rootView.findViewById(R.id.iv_clean_code);
		ivCleanCode.setOnClickListener(this);
		etPhone = (EditText) rootView.findViewById(R.id.et_phone);
		tvGetCheckCode = (TextView) rootView.findViewById(R.id.tv_get_check_code);
		tvGetCheckCode.setOnClickListener(this);
		etCode = (EditText) rootView.findViewById(R.id.et_code);
		// Removes every compound drawable from the code field, whatever the layout declared.
		etCode.setCompoundDrawables(null, null, null, null);
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s; both hold the same text, so typing "1" shows the
				// clear icon and deleting the last character hides it.
				if (!TextUtils.isEmpty(etCode.getText().toString())) {
					ivCleanCode.setVisibility(View.VISIBLE);
				} else {
					ivCleanCode.setVisibility(View.GONE);
				}
			}
		});
		ivCleanOldPassword = (ImageView) rootView.findViewById(R.id.iv_clean_old_password);
		ivCleanOldPassword.setOnClickListener(this);
		etOldPassword = (EditText) rootView.findViewById(R.id.et_old_password);
		etOldPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(etOldPassword.getText().toString())) {
					ivCleanOldPassword.setVisibility(View.VISIBLE);
				} else {
					ivCleanOldPassword.setVisibility(View.GONE);
				}
			}
		});
		ivShowOldPassword = (ImageView) rootView.findViewById(R.id.iv_show_old_password);
		ivShowOldPassword.setOnClickListener(this);
		ivCleanNewPassword = (ImageView) rootView.findViewById(R.id.iv_clean_new_password);
		ivCleanNewPassword.setOnClickListener(this);
		etNewPassword = (EditText) rootView.findViewById(R.id.et_new_password);
		etNewPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(etNewPassword.getText().toString())) {
					ivCleanNewPassword.setVisibility(View.VISIBLE);
				} else {
					ivCleanNewPassword.setVisibility(View.GONE);
				}
			}
		});
		ivShowNewPassword = (ImageView) rootView.findViewById(R.id.iv_show_new_password);
		ivShowNewPassword.setOnClickListener(this);
		ivCleanAgainPassword = (ImageView) rootView.findViewById(R.id.iv_clean_again_password);
		ivCleanAgainPassword.setOnClickListener(this);
		etAgainPassword = (EditText) rootView.findViewById(R.id.et_again_password);
		etAgainPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(etAgainPassword.getText().toString())) {
					ivCleanAgainPassword.setVisibility(View.VISIBLE);
				} else {
					ivCleanAgainPassword.setVisibility(View.GONE);
				}
			}
		});
		ivShowAgainPassword = (ImageView) rootView.findViewById(R.id.iv_show_again_password);
		ivShowAgainPassword.setOnClickListener(this);
		tvNextBtn = (TextView) rootView.findViewById(R.id.tv_next_btn);
		tvNextBtn.setOnClickListener(this);
		tvSwitch = (TextView) rootView.findViewById(R.id.tv_switch);
		tvSwitch.setOnClickListener(this);

		// Mode 1 shows only the phone section, and the switch link offers the old-password path.
		if (type == 1) {
			rootView.findViewById(R.id.ll_phone).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_old_password).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_new_password).setVisibility(View.GONE);
			tvNextBtn.setText("下一步");
			tvSwitch.setVisibility(View.VISIBLE);
			tvSwitch.setText("通过旧密码验证方式");

			// The number comes from the signed-in user and cannot be focused or edited, so its
			// clear icon stays hidden.
			ivCleanPhone.setVisibility(View.GONE);
			etPhone.setText(UserUtil.getMobile());
			etPhone.setFocusable(false);
			etPhone.setFocusableInTouchMode(false);
		} else if (type == 2) {
			rootView.findViewById(R.id.ll_phone).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_old_password).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_new_password).setVisibility(View.VISIBLE);
			tvNextBtn.setText("确  定");
			tvSwitch.setVisibility(View.GONE);
			tvSwitch.setText("");
		} else if (type == 3) {
			rootView.findViewById(R.id.ll_phone).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_old_password).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_new_password).setVisibility(View.VISIBLE);
			tvNextBtn.setText("确  定");
			tvSwitch.setVisibility(View.VISIBLE);
			tvSwitch.setText("通过手机验证方式");
		}
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Called by the host to hand over the verified code before the mode-2 submit; it does not
	 * touch any view.
	 */
	public void setCaptcha(String code) {
		captcha = code;
	}

	/**
	 * 发送验证码，调用验证码接口
	 */
	private void sendCaptcha() {
		// An invalid number returns before any request is built.
		if (!ValidatorUtils.isValidPhone(etPhone.getText().toString().trim())) {
			return;
		}
		HashMap<String, String> param = new HashMap<>();
		param.put("mobile", etPhone.getText().toString().trim());
		// Only mode 1 adds the code type; verifyCaptcha adds the same value, so the sending and
		// checking calls agree.
		if (type == 1) {
			param.put("verifyCodeType", "103");
		}

		param.put("appname", "示例APP");

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setParams(param);
		jsonRequest.setResponseClass(BaseResponse.class);
		jsonRequest.setUrl(ApiConfig.getInstance().sendCaptchaUrl);
		// errorCode 1 means success and starts the 60-second lockout. Any other code re-enables
		// the button and resets countdown so the user can ask again at once.
		TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (errorCode, exception, result) -> {
			cancelLoading();
			if (errorCode == 1) {// 成功；
				startCountdown();
				ToastUtil.show(getActivity(), "发送成功！");
			} else {
				tvGetCheckCode.setClickable(true);
				countdown = 0;
				showNetworkError(errorCode, exception);
			}
		});
		startTask(taskThread);
		trackThread(taskThread);
	}

	/**
	 * 验证手机验证码
	 */
	private void verifyCaptcha() {
		// Same phone check as sendCaptcha, so the number that received the code is the one being
		// verified.
		if (!ValidatorUtils.isValidPhone(etPhone.getText().toString().trim())) {
			return;
		}
		HashMap<String, String> param = new HashMap<>();
		param.put("mobile", etPhone.getText().toString().trim());
		// The code is trimmed here and again in the callback, so the host receives exactly the
		// value that was checked.
		param.put("captcha", etCode.getText().toString().trim());

		if (type == 1) {
			param.put("verifyCodeType", "103");
		}

		param.put("isDel", "false");

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setParams(param);
		jsonRequest.setResponseClass(BaseResponse.class);
		jsonRequest.setUrl(ApiConfig.getInstance().verifyCaptchaUrl);
		// On success the host gets the code through onInput; nothing in this class stores it in
		// captcha.
		TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (errorCode, exception, result) -> {
			cancelLoading();
			if (errorCode == 1) {// 成功；
				if (listener != null) {
					listener.onInput(etCode.getText().toString().trim());
				}
			} else {
				showNetworkError(errorCode, exception);
			}
		});
		startTask(taskThread);
		trackThread(taskThread);
	}

	/**
	 * 修改密码
	 */
	private void submitChangePassword() {
		// Passwords are sent untrimmed, matching validateInput, which checks length and equality
		// on the raw text.
		HashMap<String, String> param = new HashMap<>();
		param.put("oldPassword", etOldPassword.getText().toString());
		param.put("newPassword", etNewPassword.getText().toString());

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setParams(param);
		jsonRequest.setResponseClass(BaseResponse.class);
		jsonRequest.setUrl(ApiConfig.getInstance().changePasswordUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (errorCode, exception, result) -> {
			cancelLoading();
			if (errorCode == 1) {// 成功
				ToastUtil.show(getActivity(), "密码修改成功！");
				if (listener != null) {
					listener.onDismiss();
				}
			} else {
				showNetworkError(errorCode, exception);
			}
		});
		startTask(taskThread);
		trackThread(taskThread);
	}

	/**
	 * 修改密码
	 */
	private void submitNewPassword() {
		HashMap<String, String> param = new HashMap<>();
		// Mode 2 takes the number from UserUtil because the phone field is hidden in this mode.
		param.put("mobile", UserUtil.getMobile());
		param.put("captcha", captcha);
		param.put("newPassword", etNewPassword.getText().toString());

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setParams(param);
		jsonRequest.setResponseClass(BaseResponse.class);
		jsonRequest.setUrl(ApiConfig.getInstance().resetPasswordUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (errorCode, exception, result) -> {
			cancelLoading();
			// On success this mode reports onConfirm, while the old-password path in
			// submitChangePassword reports onDismiss.
			if (errorCode == 1) {// 成功
				ToastUtil.show(getActivity(), "密码修改成功！");
				if (listener != null) {
					listener.onConfirm();
				}
			} else {
				showNetworkError(errorCode, exception);
			}
		});
		startTask(taskThread);
		trackThread(taskThread);
	}

	/**
	 * 验证输入内容
	 */
	private boolean validateInput() {
		// Mode 1 needs a valid phone number and a code that is not blank after trimming; "  "
		// fails.
		if (type == 1) {
			if (!ValidatorUtils.isValidPhone(etPhone.getText().toString().trim())) {
				return false;
			}

			if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				ToastUtil.show(getActivity(), R.string.please_input_check_code);
				return false;
			}
		} else if (type == 2) {
			// Checks run in order and stop at the first failure, so only one toast is shown per
			// press.
			if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "请输入新密码");
				return false;
			}
			// Length counts raw characters, spaces included, from 8 to 16 inclusive: "abcd1234"
			// (8) passes, "abc1234" (7) fails, and 17 characters fail.
			if (etNewPassword.getText().toString().length() < 8 || etNewPassword.getText().toString().length() > 16) {
				ToastUtil.show(getActivity(), "新密码的长度为8-16个字符");
				return false;
			}
			if (TextUtils.isEmpty(etAgainPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "请再次输入新密码");
				return false;
			}
			// The confirmation must match exactly; case and spaces count.
			if (!etNewPassword.getText().toString().equals(etAgainPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "密码输入不一致，请重新输入！");
				return false;
			}
		} else if (type == 3) {
			// Mode 3 runs the same new-password checks as mode 2, preceded by a non-empty old
			// password.
			if (TextUtils.isEmpty(etOldPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "请输入旧密码");
				return false;
			}
			if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "请输入新密码");
				return false;
			}
			if (etNewPassword.getText().toString().length() < 8 || etNewPassword.getText().toString().length() > 16) {
				ToastUtil.show(getActivity(), "新密码的长度为8-16个字符");
				return false;
			}
			if (TextUtils.isEmpty(etAgainPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "请再次输入新密码");
				return false;
			}
			if (!etNewPassword.getText().toString().equals(etAgainPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "密码输入不一致，请重新输入！");
				return false;
			}
			// Comes last, so an old password equal to a valid, confirmed new one is rejected only
			// after every other check passes.
			if (etOldPassword.getText().toString().equals(etNewPassword.getText().toString())) {
				ToastUtil.show(getActivity(), "新密码和旧密码一样，请重新输入！");
				return false;
			}
		}

		return true;
	}

	/**
	 * 倒计时
	 */
	private void startCountdown() {
		// Clicks are disabled before the first tick so a second request cannot be sent while the
		// timer runs.
		tvGetCheckCode.setClickable(false);
		countdown = 60;
		tvGetCheckCode.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));

		// 开启定时器
		tvGetCheckCode.removeCallbacks(countdownTask);
		tvGetCheckCode.postDelayed(countdownTask, 1000);
	}

	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// Lowers the count before checking it: from 60 the screen shows 59, 58 … 1 at
			// one-second steps, and the tick that reaches 0 shows the request text and re-enables
			// the button, 60 seconds after the start.
			countdown--;
			if (countdown > 0) {
				// The next tick is queued only while time remains, so the chain ends by itself at
				// 0.
				tvGetCheckCode.postDelayed(this, 1000);
				tvGetCheckCode.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
			} else {
				tvGetCheckCode.setText(R.string.timer_request_code);
				tvGetCheckCode.setClickable(true);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActionListener, or this cast throws when the fragment
		// attaches.
		listener = (ActionListener) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clean_phone:
			etPhone.setText("");
			ivCleanPhone.setVisibility(View.GONE);
			break;

		case R.id.tv_get_check_code:
			sendCaptcha();
			break;

		case R.id.iv_clean_code:
			etCode.setText("");
			ivCleanCode.setVisibility(View.GONE);
			break;

		case R.id.iv_clean_old_password:
			etOldPassword.setText("");
			ivCleanOldPassword.setVisibility(View.GONE);
			break;

		case R.id.iv_show_old_password:
			// The masking flag, the icon and the transformation change together so they stay
			// consistent.
			if (oldPasswordVisible) {
				ivShowOldPassword.setImageResource(R.drawable.ic_password_gone);
				etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				oldPasswordVisible = false;
			} else {
				ivShowOldPassword.setImageResource(R.drawable.ic_password_visible);
				etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				oldPasswordVisible = true;
			}
			// Puts the cursor back at the end of the text after the masking change.
			etOldPassword.setSelection(etOldPassword.getText().toString().length());
			break;

		case R.id.iv_clean_new_password:
			etNewPassword.setText("");
			ivCleanNewPassword.setVisibility(View.GONE);
			break;

		case R.id.iv_show_new_password:
			if (newPasswordVisible) {
				ivShowNewPassword.setImageResource(R.drawable.ic_password_gone);
				etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPasswordVisible = false;
			} else {
				ivShowNewPassword.setImageResource(R.drawable.ic_password_visible);
				etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPasswordVisible = true;
			}
			etNewPassword.setSelection(etNewPassword.getText().toString().length());
			break;

		case R.id.iv_clean_again_password:
			etAgainPassword.setText("");
			ivCleanAgainPassword.setVisibility(View.GONE);
			break;

		case R.id.iv_show_again_password:
			if (againPasswordVisible) {
				ivShowAgainPassword.setImageResource(R.drawable.ic_password_gone);
				etAgainPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				againPasswordVisible = false;
			} else {
				ivShowAgainPassword.setImageResource(R.drawable.ic_password_visible);
				etAgainPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				againPasswordVisible = true;
			}
			etAgainPassword.setSelection(etAgainPassword.getText().toString().length());
			break;

		case R.id.tv_next_btn:
			// A request is sent only when validation passes for the current mode; with any other
			// mode the button does nothing after validation.
			if (validateInput()) {
				if (type == 1) {
					verifyCaptcha();
				} else if (type == 2) {
					submitNewPassword();
				} else if (type == 3) {
					submitChangePassword();
				}
			}
			break;

		// The host receives the current mode so it can choose the other verification path.
		case R.id.tv_switch:// 切换验证方式
			if (listener != null) {
				listener.onChoose(type);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Pending ticks are removed before the view is torn down, so countdownTask never sets text
		// on a destroyed view.
		tvGetCheckCode.removeCallbacks(countdownTask);
		super.onDestroyView();
	}

}
