/*
 * Runs a three-step registration flow for one fair. The first step is a general form; the second
 * is one of three forms chosen by the sign type; the third closes the flow. The registration info
 * the user has already saved is fetched from the server before any step is shown and fetched again
 * whenever the chosen type changes. Fragments move the flow forward through the ProductListener
 * callbacks; each step change replaces the container fragment, adds it to the back stack and
 * updates the step diagram. Results from the product editor and from image selection come back
 * through onActivityResult into the step-one fragment.
 */
package com.ky.keyiwang.activity.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.listener.ProductListener;
import com.ky.keyiwang.fragment.ExpertRegistActionStep2Fragment;
import com.ky.keyiwang.fragment.ProjectRegistActionStep2Fragment;
import com.ky.keyiwang.fragment.RegistrationActionStep1Fragment;
import com.ky.keyiwang.fragment.RegistrationActionStep3Fragment;
import com.ky.keyiwang.fragment.RequireRegistActionStep2Fragment;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.protocol.data.mode.ProductInfo;
import com.ky.keyiwang.view.StateDiagramView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RegistrationActionActivity extends SideTransitionBaseActivity implements ProductListener {

	private StateDiagramView stateDiagramView;
	
	/**
	 * The last registration data loaded from the server; it stays null until the first load
	 * succeeds and is handed to each step through showStep's arguments and the step-2 setters.
	 */
	private UserSignInfoResponse.UserSignInfo signInfo;
	// 当前步骤：1、2、3
	private int state = 1;
	/**
	 * Read from the intent with 1 as the default; only the value 3 changes where the flow starts.
	 */
	private int startStep = 0;
	
	// 报名展会ID
	private String fairId = "";
	/**
	 * Decides the step-2 form: 1 for project, 2 for requirement, and any other value for expert,
	 * as in onRemove and refreshStep2Fragment.
	 */
	private int signType = 1;
	/**
	 * Sent as the source parameter of the sign-info request, where 0 becomes an empty string.
	 */
	private int source = 4;
	
	/**
	 * Each step fragment is created once in initStepFragments and reused every time its step is
	 * shown again.
	 */
	private RegistrationActionStep1Fragment step1Fragment;
	private ProjectRegistActionStep2Fragment projectStep2Fragment;
	private RequireRegistActionStep2Fragment requireStep2Fragment;
	private ExpertRegistActionStep2Fragment expertStep2Fragment;
	private RegistrationActionStep3Fragment step3Fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fairId = getIntent().getStringExtra("com.ky.keyiwang.fairId");
		startStep = getIntent().getIntExtra("com.ky.keyiwang.int", 1);
		// The fair ID check comes before any layout is built, so a missing ID leaves a blank
		// activity that closes at once.
		if(TextUtils.isEmpty(fairId)) { // 展会ID为空，不进入
			finish();
			return;
		}
		initContentView(getString(R.string.registration_action), R.layout.registration_action_activity, false, 0);
		initStateView();
		initStepFragments();
		// Passing true makes the first successful load call initData, which shows the opening
		// step.
		loadSignInfo(true, false);
	}
	
	/**
	 * @Title: initStateView 
	 * @Description: 初始化步骤视图
	 */
	private void initStateView() {
		stateDiagramView = (StateDiagramView) findViewById(R.id.statediagramview);
		String [] statusTitles = getResources().getStringArray(R.array.registration_action_step);
		stateDiagramView.setTitle(statusTitles);
	}
	
	/**
	 * @Title: initStepFragments 
	 * @Description: 初始化步骤Fragment
	 */
	private void initStepFragments() {
		LinearLayout stepLayout = (LinearLayout) findViewById(R.id.ll_registration_step_container);
		
		step1Fragment = new RegistrationActionStep1Fragment();

		projectStep2Fragment = new ProjectRegistActionStep2Fragment();
		requireStep2Fragment = new RequireRegistActionStep2Fragment();
		expertStep2Fragment = new ExpertRegistActionStep2Fragment();
		
		step3Fragment = new RegistrationActionStep3Fragment();
		
	}
	
	/**
	 * @Title: refreshStep2Fragment 
	 * @Description: 当前是报名第二阶段，刷新
	 */
	private void refreshStep2Fragment() {
		// Only acts in step 2, which onRemove sets before calling showStep; calls made from step 1
		// or step 3 leave the fragments untouched.
		if(state == 2) { // 当前是报名第二阶段
			if(signType == 1) {
				projectStep2Fragment.setSignInfo(signInfo, fairId);
			} else if(signType == 2) {
				requireStep2Fragment.setSignInfo(signInfo, fairId);
			} else {
				expertStep2Fragment.setUserInfo(signInfo, fairId);
			}
		}
	}

	@Override
	protected void goBack() {
		// Leaving from step 1 or step 3 closes the activity, and only step 2 can step back.
		switch (state) {
		case 3:
			finish();
			break;
		case 2:
			// Going back from step 2 lowers the step to 1, updates the diagram and pops the back
			// stack, which restores the step-one fragment.
			state --;
			if(step1Fragment != null) {
				stateDiagramView.setState(state);
				clearBackStack();
				return;
			}
			finish();
			break;
		case 1:
			finish();
			break;
		}
	}
	
	/**
	 * @Title: showStep 
	 * @Description: 显示报名步骤
	 */
	private void showStep(Fragment fragment) {
		// Every shown step receives the fair ID and the current signInfo as arguments.
		Bundle bundle = new Bundle();
		bundle.putString("fairId", fairId);
		bundle.putSerializable("userSignInfo", signInfo);
		fragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.ll_registration_step_container, fragment);
		// Adding each step to the back stack is what lets clearBackStack return to the previous
		// fragment.
		ft.addToBackStack(null);
		ft.commit();
    	refreshStep2Fragment();
    }
	
	/**
	 * @Title: clearBackStack 
	 * @Description: 回退 Fragment 返回栈
	 */
	private void clearBackStack() {
		getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * @Title: loadSignInfo 
	 * @Description: 加载用户填写信息
	 * @param initAfterLoad 是否需要执行初始化
	 */
	private void loadSignInfo(final boolean initAfterLoad, final boolean changeStep) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("eId", fairId);
		final JsonRequest request = new JsonRequest();
		params.put("signType", "" + signType);
		// For example, source 4 is sent as "4", while 0 is sent as an empty value.
		if(source == 0) {
			params.put("source", "");
		} else {
			params.put("source", "" + source);
		}
		request.setUrl(ApiConfig.getInstance().userSignInfoUrl);
		request.setParams(params);
		request.setResponseClass(UserSignInfoResponse.class);
		TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			
			@Override
			public void onComplete(int taskState, KyException e, Bundle bundle) {
				if(taskState == 1) {
					UserSignInfoResponse response = (UserSignInfoResponse) request.getResponse();
					signInfo = response.data;
					// Reloads after the first one only refresh the step-one form, and they pass no
					// product.
					if(initAfterLoad) {
						initData();
					} else {
						step1Fragment.setRegistrationData(signInfo, fairId, null);
					}
				} else {
					handleTaskError(taskState, e);
				}
			}
		});
		addThread(taskThread);
	}
	
	/**
	 * @Title: initData 
	 * @Description: 初始化
	 */
	private void initData() {
		// A start step of 3 jumps straight to the final step and moves the diagram to it; any
		// other value opens step one.
		if(startStep == 3) {
			showStep(step3Fragment);
			stateDiagramView.setState(3);
		} else {
			showStep(step1Fragment);
		}
	}

	@Override
	public void onQuantityChanged(int type, int source) {
		// Changing the type or source refetches the sign info for the new values and then
		// refreshes step one only.
		this.signType = type;
		this.source = source;
		loadSignInfo(false, false); // 修改报名类型后，刷新报名
	}

	@Override
	public void onProductUpdated(boolean productExist, ProductInfo productInfo) {
		try {
			Intent intent = new Intent();
	        // The product editor is looked up by class name, and if that lookup fails the stack
	        // trace is printed and nothing opens. Request code 1 is matched in onActivityResult.
	        intent.setClass(this, Class.forName("com.ky.keyiwang.activity.AddProductActivity"));
	        intent.putExtra("com.ky.keyiwang.fairId", fairId);
	        intent.putExtra("com.ky.keyiwang.boolean", productExist);
	        intent.putExtra("com.ky.keyiwang.object", productInfo);
	        startActivityForResult(intent, 1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRemove(int type) {
		// Moves to step 2 and stores the chosen type, so later loads and refreshStep2Fragment use
		// the same form.
		state = 2;
		signType = type;
		stateDiagramView.setState(state);
		switch (type) {
		case 1:
			showStep(projectStep2Fragment);
			break;
		case 2:
			showStep(requireStep2Fragment);
			break;
		default:
			showStep(expertStep2Fragment);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Setting RESULT_OK here tells the launching screen that the flow reached the final step.
		state = 3;
		stateDiagramView.setState(state);
		showStep(step3Fragment);
		setResult(RESULT_OK);
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent imageData)
    {
        super.onActivityResult(requestCode, resultCode, imageData);
        if (resultCode == RESULT_OK)
        {
            // Request 1 returns the product edited in the product editor, which is placed into
            // step one together with the current signInfo.
            if (requestCode == 1 && imageData != null)
            {
            	ProductInfo product = (ProductInfo) imageData.getSerializableExtra("com.ky.keyiwang.object");
            	step1Fragment.setRegistrationData(signInfo, fairId, product);
            } 
            else if (requestCode == 0)
            {
            	// Request code 0 carries selected image paths and whether originals were chosen;
            	// both go to step one for upload.
            	ArrayList<String> selectPaths = imageData.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
				// 是否选择了原图
				boolean isSelectOriginal = imageData.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                step1Fragment.uploadLogoImages(selectPaths, isSelectOriginal);
            }
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key first closes any popup open in step one; otherwise it runs goBack and
			// consumes the event, so the default back handling never runs.
			if(step1Fragment != null) {
				if(step1Fragment.dismissPopupIfShowing()) { // 先退出弹框
					return true;
				}
				goBack();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按下时隐藏输入法
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// An Activity receives onTouchEvent only for touches that no view consumed, so tapping
			// empty space hides the soft keyboard of the focused field.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	
}
