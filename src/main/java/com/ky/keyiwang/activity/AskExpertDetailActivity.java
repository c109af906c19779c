/*
 * Shows an expert's profile and lets a logged-in user start a chat. onCreate reads the "type" and
 * "id" extras and closes at once without an id. When a list item is passed along, it fills the
 * views from that item, then requests the full detail from the server and fills them again.
 * showExpert is the only method that writes the views and serves both the preview and the
 * response. The chat button opens a one-to-one session with the expert's user id, or the login
 * screen when nobody is logged in.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.protocol.data.ExpertDetailResponse;
import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfor;
import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

/**
 * 有问必答专家详情：咨询专家（expertType 不为 1）的资料，登录后可直接咨询。
 * Started by class name with "type" (expertType), "id" (expertUserId) and, from lists, the
 * ResExpertInfo under "com.ky.keyiwang.content", shown until the detail arrives.
 */
public class AskExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	private CircleImageView facePhotoView;
	private TextView nameView;
	private TextView unitView;
	private TextView areaView;
	private TextView subjectView;
	private TextView introductionView;

	private int expertType;
	private String expertUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A missing or empty id finishes the screen before any layout is set, so none of the views
		// are looked up.
		if (extras == null || TextUtils.isEmpty(extras.getString("id"))) {
			finish();
			return;
		}
		// getInt gives 0 when "type" is absent; that 0 is sent to the server as is.
		expertType = extras.getInt("type");
		expertUserId = extras.getString("id");
		initContentView(getString(R.string.ask_expert_detail), R.layout.ask_expert_detail_activity, true, 0);
		initViews();
		ResExpertInfo info = (ResExpertInfo) extras.getSerializable("com.ky.keyiwang.content");
		if (info != null) {
			// The list item has no unit or introduction, so those stay blank until the detail
			// arrives.
			showExpert(info.facePhoto, info.showName, null, info.province, info.city, info.subject, null);
		}
		loadDetail();
	}

	private void initViews() {
		facePhotoView = (CircleImageView) findViewById(R.id.iv_facephoto);
		nameView = (TextView) findViewById(R.id.tv_name);
		unitView = (TextView) findViewById(R.id.tv_company_name);
		areaView = (TextView) findViewById(R.id.tv_adress);
		subjectView = (TextView) findViewById(R.id.tv_subject);
		introductionView = (TextView) findViewById(R.id.tv_introduction);
		findViewById(R.id.tv_chat).setOnClickListener(this);
	}

	/**
	 * 加载专家详情
	 */
	private void loadDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("expertUserId", expertUserId);
		// Sent as text, for example "2".
		params.put("expertType", "" + expertType);
		final JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().expertDetailUrl);
		request.setResponseClass(ExpertDetailResponse.class);
		request.setParams(params);
		// The thread is registered so onDestroy can interrupt it, and handed to showLoading so
		// Back on the dialog cancels it.
		TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int resultCode, KyException e, Bundle data) {
				dismissLoading();
				// Only code 1 counts as success; every other code goes to handleTaskError.
				if (resultCode == 1) {
					ExpertDetailResponse response = (ExpertDetailResponse) request.getResponse();
					// A null response or null data leaves the preview as it was.
					if (response != null && response.data != null) {
						ExpertDetailInfor detail = response.data;
						showExpert(detail.facePhoto, detail.showName, detail.unit, detail.province, detail.city,
								detail.subject, detail.introduction);
					}
				} else {
					handleTaskError(resultCode, e);
				}
			}
		});
		addThread(thread);
		showLoading(thread);
	}

	private void showExpert(String facePhoto, String name, String unit, String province, String city,
							String subject, String introduction) {
		if (!TextUtils.isEmpty(facePhoto)) {
			ImageLoader.getInstance().loadImage(facePhoto, facePhotoView);
		} else {
			facePhotoView.setImageResource(R.drawable.face_default_img);
		}
		nameView.setText(name == null ? "" : name);
		// The title bar shows the expert's name, or the default screen title when the name is
		// empty.
		setTitleText(TextUtils.isEmpty(name) ? getString(R.string.ask_expert_detail) : name);
		unitView.setText(unit == null ? "" : unit);
		// Example: province "A" and a null city give "A " trimmed to "A"; both null give an empty
		// line.
		areaView.setText(((province == null ? "" : province) + " " + (city == null ? "" : city)).trim());
		subjectView.setText(subject == null ? "" : subject);
		// Line breaks, written as \n or \r\n, become <br> so they survive Html.fromHtml, which
		// otherwise collapses them into spaces.
		introductionView.setText(TextUtils.isEmpty(introduction) ? ""
				: Html.fromHtml(introduction.replaceAll("\\r?\\n", "<br>")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_chat) {
			if (UserUtil.isLogin()) {
				// The expert's user id serves as the chat account.
				NimUIKit.startP2PSession(this, expertUserId);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}
}
