/*
 * Fills one detail tab with up to two titled text sections chosen by the type argument. createView
 * inflates the layout and reads the arguments. initView, which runs after it, maps the type to two
 * pairs of title and record field and hands each pair to showSection, which hides a pair that has
 * no text. Any type other than 0 or 1 falls through to the achievements layout.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfor;

/**
 * One tab of an expert's detail ("type" 0 introduction, 1 research field, 2 achievements and
 * cases), filled from the ExpertDetailInfor under "com.ky.keyiwang.content".
 */
public class ExpertDetailIntroduceFragment extends LazyBaseFragment {
	private int type;
	private ExpertDetailInfor expertDetail;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.expert_detail_introduce_fragment, container, false);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt returns 0 when the key is missing, so an absent type shows the introduction.
			type = arguments.getInt("type");
			expertDetail = (ExpertDetailInfor) arguments.getSerializable("com.ky.keyiwang.content");
		}
	}

	@Override
	protected void initView() {
		TextView firstTitle = (TextView) rootView.findViewById(R.id.tv_expert_detail_first_title);
		TextView firstText = (TextView) rootView.findViewById(R.id.tv_expert_detail_first);
		TextView secondTitle = (TextView) rootView.findViewById(R.id.tv_expert_detail_second_title);
		TextView secondText = (TextView) rootView.findViewById(R.id.tv_expert_detail_second);
		// With no expert record, the views keep what the layout gives them.
		if (expertDetail == null) {
			return;
		}
		switch (type) {
			case 0:
				// 个人简介，以及毕业院校和学历
				showSection(firstTitle, firstText, getString(R.string.expert_introduction), expertDetail.introduction);
				// Example: university "A" and education "B" give "A / B"; if only one is present
				// it is used alone, and if both are empty the section is hidden.
				String education = join(expertDetail.university, expertDetail.education);
				showSection(secondTitle, secondText, getString(R.string.expert_education), education);
				break;
			case 1:
				// 研究方向和擅长领域
				showSection(firstTitle, firstText, getString(R.string.expert_subject), expertDetail.subject);
				showSection(secondTitle, secondText, getString(R.string.expert_field), expertDetail.field);
				break;
			default:
				// 科研成果和成功案例
				showSection(firstTitle, firstText, getString(R.string.expert_achievement), expertDetail.achievement);
				showSection(secondTitle, secondText, getString(R.string.expert_cases), expertDetail.cases);
				break;
		}
	}

	/**
	 * Shows a titled section, or hides it when there is no text. Line breaks sent as CRLF are
	 * kept.
	 */
	private void showSection(TextView titleView, TextView textView, String title, String text) {
		if (TextUtils.isEmpty(text)) {
			titleView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			return;
		}
		titleView.setText(title);
		// Each \n or \r\n becomes <br> before Html.fromHtml, which would otherwise fold line
		// breaks into spaces; the text is parsed as HTML, so any tags in it are rendered.
		textView.setText(Html.fromHtml(text.replaceAll("\\r?\\n", "<br>")));
	}

	/**
	 * Returns second unchanged when first is empty, and that value may itself be empty or null.
	 */
	private static String join(String first, String second) {
		if (TextUtils.isEmpty(first)) {
			return second;
		}
		if (TextUtils.isEmpty(second)) {
			return first;
		}
		return first + " / " + second;
	}
}
