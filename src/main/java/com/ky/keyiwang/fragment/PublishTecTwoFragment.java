/*
 * Second step of a technology-publishing form: the user ticks up to three transfer modes, each
 * with a price or a negotiable flag, picks a maturity level, and attaches technology, maturity and
 * evaluation pictures. Data comes in as a PubishTecInfo from setTechInfo. restoreTransferState
 * copies it into the views during initView, and again on onResume after setNeedRefresh(true).
 * saveInfo rewrites that same object and hands it to the host activity's PublishTecCallback. The
 * boolean fields decide which rows are on, and the two update helpers keep the check icons and
 * price-field focus in step with them. The next button is the only caller of saveInfo, and it runs
 * validateTransfer first, so incomplete data does not reach the callback.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.PublishTecCallback;
import com.ky.keyiwang.protocol.data.mode.PubishTecInfo;
import com.ky.keyiwang.protocol.data.mode.TecPicInfo;
import com.ky.keyiwang.protocol.data.mode.TransferTypeInfo;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishTecTwoFragment extends LazyBaseFragment implements View.OnClickListener {
	private PublishTecCallback callback;
	private PubishTecInfo techInfo;
	private String[] maturityTypes;// 技术成熟度类型
	/**
	 * Set from outside by setNeedRefresh; onResume uses it once to re-run restoreTransferState and
	 * then clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * 1-based index into maturityTypes, or -1 while nothing is picked; levels 2 and 3 also require
	 * maturity pictures in validateTransfer.
	 */
	private int selectedMaturity = -1;
	/**
	 * Whether each transfer row is ticked; the matching negotiable flag only counts while its row
	 * is on, and it is reset to false when the row is switched off.
	 */
	private boolean allTransferEnabled = false;
	private boolean permitTransferEnabled = false;
	private boolean investTransferEnabled = false;
	private boolean allPriceNegotiable = false;
	private boolean permitPriceNegotiable = false;
	private boolean investPriceNegotiable = false;
	/**
	 * Written by the uploadMaturityPics callbacks and read by validateTransfer; it stays 0 until
	 * an upload in this fragment finishes, so pictures restored from a draft are judged by
	 * techInfo.mfilelist instead.
	 */
	private int maturityUploadState = 0;// 0 ，默认状态 , 中间状态,1,成功2，失败

	/**
	 * Clears the price, then shows the row as on or off. The flag is the row's state before the
	 * click: true means it was on and is being turned off, so the icon goes unchecked and the
	 * field stops taking focus; false ticks the row and focuses the field.
	 */
	private void updateTransferRow(boolean invertState, ImageView iv, EditText et) {
		et.setText("");
		if (invertState) {
			iv.setImageResource(R.drawable.ic_patent_uncheck);
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
		} else {
			iv.setImageResource(R.drawable.ic_patent_check);
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
		}
	}

	/**
	 * Same before-the-click convention for the negotiable box: true (was negotiable) unchecks it
	 * and opens the price field for typing; false checks it and locks the field, because a
	 * negotiable price is saved as "0". Unlike updateTransferRow it leaves the text alone.
	 */
	private void updateNegotiableRow(boolean invertState, ImageView iv, EditText et) {
		if (invertState) {
			iv.setImageResource(R.drawable.ic_face_transaction_uncheck);
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
		} else {
			iv.setImageResource(R.drawable.ic_face_transaction_checked);
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Non-numeric input yields 0, which validateTransfer treats like an empty price; e.g. "abc"
	 * gives 0 and is rejected, "12.5" gives 12.5 and passes.
	 */
	private double parsePrice(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Checks in order: at least one mode ticked, a nonzero price for each ticked mode that is not
	 * negotiable, a maturity picked, and for maturity 2 or 3 usable maturity pictures. The first
	 * failure shows its own toast and returns false.
	 */
	private boolean validateTransfer() {
		if (allTransferEnabled || permitTransferEnabled || investTransferEnabled) {
			if (allTransferEnabled) {
				if (!allPriceNegotiable
						&& (TextUtils.isEmpty(allPriceEdit.getText().toString().trim()) || parsePrice(allPriceEdit
								.getText().toString().trim()) == 0)) {
					ToastUtil.show(getActivity(), getString(R.string.please_input_complete_transfer_price));
					return false;
				}
			}

			if (permitTransferEnabled) {
				if (!permitPriceNegotiable
						&& (TextUtils.isEmpty(permitPriceEdit.getText().toString().trim()) || parsePrice(permitPriceEdit
								.getText().toString().trim()) == 0)) {
					ToastUtil.show(getActivity(), getString(R.string.please_input_license_transfer_price));
					return false;
				}
			}

			if (investTransferEnabled) {
				if (!investPriceNegotiable
						&& (TextUtils.isEmpty(investPriceEdit.getText().toString().trim()) || parsePrice(investPriceEdit
								.getText().toString().trim()) == 0)) {
					ToastUtil.show(getActivity(), getString(R.string.please_input_technology_shares_price));
					return false;
				}
			}

			if (selectedMaturity == -1) {
				ToastUtil.show(getActivity(), getString(R.string.technology_maturity_null_tip));
				return false;
			}

			if (selectedMaturity == 2 || selectedMaturity == 3) {
				// A failed last upload blocks the step even if older pictures are still shown.
				if (maturityUploadState == 2) {
					ToastUtil.show(getActivity(), getString(R.string.please_upload_maturity_pic_fail));
					return false;
				}
				if (TextUtils.isEmpty(maturityPicUploader.getUrls())) {
					ToastUtil.show(getActivity(), getString(R.string.please_upload_maturity_pic));
					return false;
				}
				// No upload has finished in this session, so only pictures restored into
				// techInfo.mfilelist count; with none, the user is told the upload is still
				// pending.
				if (maturityUploadState == 0) {
					ArrayList<TecPicInfo> mfilelist = techInfo.mfilelist;
					if (!(mfilelist != null && mfilelist.size() > 0)) {
						ToastUtil.show(getActivity(), getString(R.string.please_upload_maturity_pic_ing));
						return false;
					}
				}
			}
		} else {
			ToastUtil.show(getActivity(), getString(R.string.please_select_transfer_mode));
			return false;
		}
		return true;
	}

	private ImageUploadView tecPicUploader;// 技术展示图片
	private ImageUploadView maturityPicUploader;// 成熟图片
	private ImageUploadView evaluationPicUploader;// 评估报告

	private LinearLayout tecPicLayout;
	private LinearLayout maturityPicLayout;
	private LinearLayout evaluationPicLayout;

	/**
	 * Hides only when the window's soft-input mode is not already the hidden state and some view
	 * holds focus with a window token.
	 */
	private void hideKeyboard() {
		// 隐藏软键盘
		if (getActivity().getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null) {
				if (getActivity().getCurrentFocus().getWindowToken() != null) {
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Rebuilds the checkboxes, prices and maturity label from techInfo. It writes into the views,
	 * so it must run after initView has looked them up.
	 */
	private void restoreTransferState() {
		// With no draft object the views keep their blank state from initView.
		if (techInfo == null)
			return;
		ArrayList<TransferTypeInfo> transferTypeList = techInfo.transferTypeList;
		if (transferTypeList != null && transferTypeList.size() > 0) {
			// Each entry's name is a mode code, "1", "2" or "3", matching the three rows as
			// saveInfo writes them; other codes are ignored. A row missing from the list keeps its
			// current flags.
			for (TransferTypeInfo info : techInfo.transferTypeList) {
				if ("1".equals(info.name)) {
					allTransferEnabled = true;
					// Passing !enabled, which is false, turns the row on; this also clears the
					// field, so the saved price has to be written after this call.
					updateTransferRow(!allTransferEnabled, allCheckView, allPriceEdit);
					// An empty or "0" price reads back as negotiable, the same encoding saveInfo
					// writes, so a draft round-trips; e.g. price "0" gives negotiable on, with the
					// field locked and empty.
					if (TextUtils.isEmpty(info.price) || "0".equals(info.price)) {
						allPriceNegotiable = true;
					} else {
						allPriceNegotiable = false;
						allPriceEdit.setText(info.price);
					}
					updateNegotiableRow(!allPriceNegotiable, allNegotiableView, allPriceEdit);

				} else if ("2".equals(info.name)) {
					permitTransferEnabled = true;
					updateTransferRow(!permitTransferEnabled, permitCheckView, permitPriceEdit);
					if (TextUtils.isEmpty(info.price) || "0".equals(info.price)) {
						permitPriceNegotiable = true;
					} else {
						permitPriceNegotiable = false;
						permitPriceEdit.setText(info.price);
					}
					updateNegotiableRow(!permitPriceNegotiable, permitNegotiableView, permitPriceEdit);
				} else if ("3".equals(info.name)) {
					investTransferEnabled = true;
					updateTransferRow(!investTransferEnabled, investCheckView, investPriceEdit);
					if (TextUtils.isEmpty(info.price) || "0".equals(info.price)) {
						investPriceNegotiable = true;
					} else {
						investPriceNegotiable = false;
						investPriceEdit.setText(info.price);
					}
					updateNegotiableRow(!investPriceNegotiable, investNegotiableView, investPriceEdit);
				}
			}
		}
		// mature is 1-based; e.g. 2 shows maturityTypes[1]. A value of -1 leaves the label as it
		// was.
		int mature = techInfo.mature;
		if (mature != -1) {
			selectedMaturity = mature;
			maturityText.setText(maturityTypes[mature - 1]);
		}
	}

	/**
	 * 保存信息，回调给所在Activity
	 */
	private void saveInfo() {
		if (techInfo == null)
			return;
		// Rebuilt from the flags on every save, in the fixed order 1, 2, 3, so modes that are no
		// longer ticked drop out.
		techInfo.transferTypeList.clear();
		if (allTransferEnabled) {
			TransferTypeInfo info = new TransferTypeInfo();
			info.name = "1";
			if (allPriceNegotiable) {
				// Negotiable is stored as price "0", which restoreTransferState decodes back.
				info.price = "0";
			} else {
				info.price = allPriceEdit.getText().toString().trim();
			}
			techInfo.transferTypeList.add(info);
		}
		if (permitTransferEnabled) {
			TransferTypeInfo info = new TransferTypeInfo();
			info.name = "2";
			if (permitPriceNegotiable) {
				info.price = "0";
			} else {
				info.price = permitPriceEdit.getText().toString().trim();
			}
			techInfo.transferTypeList.add(info);
		}
		if (investTransferEnabled) {
			TransferTypeInfo info = new TransferTypeInfo();
			info.name = "3";
			if (investPriceNegotiable) {
				info.price = "0";
			} else {
				info.price = investPriceEdit.getText().toString().trim();
			}
			techInfo.transferTypeList.add(info);
		}
		// validateTransfer has already rejected -1, so a real 1-based level is stored here.
		techInfo.mature = selectedMaturity;

		if (!TextUtils.isEmpty(tecPicUploader.getUrls())) {
			// getUrls gives a comma-joined string; empty pieces are skipped, so "a,,b" yields two
			// pictures. The old list is cleared in place only when there is something to put back.
			String[] split = tecPicUploader.getUrls().split(",");
			techInfo.tecfilelist.clear();
			for (int i = 0; i < split.length; i++) {
				if (!TextUtils.isEmpty(split[i])) {
					TecPicInfo pic = new TecPicInfo();
					pic.url = split[i];
					techInfo.tecfilelist.add(pic);
				}
			}
		} else {
			// With no pictures, a new empty list replaces the old one instead of clearing it.
			techInfo.tecfilelist = new ArrayList<TecPicInfo>();
		}

		if (!TextUtils.isEmpty(maturityPicUploader.getUrls())) {
			String[] split = maturityPicUploader.getUrls().split(",");
			techInfo.mfilelist.clear();
			for (int i = 0; i < split.length; i++) {
				if (!TextUtils.isEmpty(split[i])) {
					TecPicInfo pic = new TecPicInfo();
					pic.url = split[i];
					techInfo.mfilelist.add(pic);
				}
			}
		} else {
			techInfo.mfilelist = new ArrayList<TecPicInfo>();
		}

		if (!TextUtils.isEmpty(evaluationPicUploader.getUrls())) {
			TecPicInfo evaluationPic = new TecPicInfo();
			// The evaluation uploader holds at most one picture, so its whole URL string becomes a
			// single entry.
			evaluationPic.url = evaluationPicUploader.getUrls();
			techInfo.pinggufileurl = evaluationPic;
		} else {
			techInfo.pinggufileurl = new TecPicInfo();
		}

		// callback is assigned in onAttach; it receives the same techInfo instance that was passed
		// to setTechInfo.
		if (callback != null) {
			callback.onStepDataReady(techInfo);
		}

	}

	private TextView maturityText;
	private TextView nextText;
	private ImageView allCheckView;
	private ImageView permitCheckView;
	private ImageView investCheckView;
	private ImageView allNegotiableView;
	private ImageView permitNegotiableView;
	private ImageView investNegotiableView;

	private EditText allPriceEdit;
	private EditText permitPriceEdit;
	private EditText investPriceEdit;

	/**
	 * Single-column picker over maturityTypes. Picker indices are 0-based while selectedMaturity
	 * is 1-based, hence the -1 here and the +1 on pick; e.g. picking the third entry stores 3, and
	 * reopening preselects index 2.
	 */
	private void showMaturityPicker() {
		LinkagePicker.DataProvider dp = new LinkagePicker.DataProvider() {
			@Override
			public boolean isOnlyOne() {
				return true;
			}

			@Override
			public boolean isOnlyTwo() {
				return false;
			}

			@Override
			public List<String> provideFirstData() {
				return Arrays.asList(maturityTypes);
			}

			@Override
			public List<String> provideSecondData(int firstIndex) {
				return null;
			}

			@Override
			public List<String> provideThirdData(int firstIndex, int secondIndex) {
				return null;
			}

		};
		LinkagePicker areaPicker = new LinkagePicker(getActivity(), dp);
		if (selectedMaturity != -1) {
			areaPicker.setSelectedIndex(selectedMaturity - 1);
		}
		areaPicker.setCanLoop(true);
		areaPicker.setWeightEnable(true);
		areaPicker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
			@Override
			public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex,
					int thirdIndex) {
				selectedMaturity = firstIndex + 1;
				maturityText.setText(first);
			}
		});

		areaPicker.show();
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.publish_tec_two_layout, null, false);
	}

	/**
	 * saveInfo writes into this same instance. Set it before the view is built, or call
	 * setNeedRefresh(true) afterwards so onResume copies it into the views.
	 */
	public void setTechInfo(PubishTecInfo techInfo) {
		this.techInfo = techInfo;
	}

	/**
	 * With null or empty paths nothing happens. Otherwise the files that exist on disk are
	 * uploaded behind a loading indicator, and on success the local paths and returned remote URLs
	 * go into the evaluation uploader, whose getUrls later feeds saveInfo.
	 */
	public void uploadEvaluationPics(final ArrayList<String> paths, boolean isLimitSize) {
		if (paths != null && paths.size() > 0) {
			ArrayList<File> files = new ArrayList<File>();
			for (String path : paths) {
				File file = new File(path);
				if (file.exists()) {
					files.add(file);
				}
			}
			// Both the failure callback and the list-success callback dismiss this indicator.
			showLoading();
			ImageUploader.getInstance().upload(files, null, true, new UploadCallback() {

				@Override
				public void onFailure() {
					cancelLoading();
					ToastUtil.show(getActivity(), getString(R.string.please_upload_evaluation_pic_fail));
				}

				@Override
				public void onSuccess(String url) {

				}

				@Override
				public void onSuccess(ArrayList<String> remotePaths) {
					evaluationPicUploader.addLocalImages(paths);
					cancelLoading();
					evaluationPicUploader.addUploadedImages(paths, remotePaths);

				}

			});
		}
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * Same flow as uploadEvaluationPics, and it also records maturityUploadState: 2 after a
	 * failure, 1 after a success, whichever finished last.
	 */
	public void uploadMaturityPics(final ArrayList<String> paths, boolean isLimitSize) {
		if (paths != null && paths.size() > 0) {
			ArrayList<File> files = new ArrayList<File>();
			for (String path : paths) {
				File file = new File(path);
				if (file.exists()) {
					files.add(file);
				}
			}
			showLoading();
			ImageUploader.getInstance().upload(files, null, true, new UploadCallback() {
				@Override
				public void onFailure() {
					maturityUploadState = 2;
					cancelLoading();
					ToastUtil.show(getActivity(), getString(R.string.please_upload_maturity_pic_fail));
				}

				@Override
				public void onSuccess(String url) {

				}

				@Override
				public void onSuccess(ArrayList<String> remotePaths) {
					maturityPicUploader.addLocalImages(paths);
					cancelLoading();
					maturityPicUploader.addUploadedImages(paths, remotePaths);
					maturityUploadState = 1;
				}

			});
		}
	}

	/**
	 * Same flow for the technology pictures; a failure only shows a toast.
	 */
	public void uploadTecPics(final ArrayList<String> paths, boolean isLimitSize) {
		if (paths != null && paths.size() > 0) {
			ArrayList<File> files = new ArrayList<File>();
			for (String path : paths) {
				File file = new File(path);
				if (file.exists()) {
					files.add(file);
				}
			}
			showLoading();
			ImageUploader.getInstance().upload(files, null, true, new UploadCallback() {

				@Override
				public void onFailure() {
					cancelLoading();
					ToastUtil.show(getActivity(), getString(R.string.qiniu_file_fail));
				}

				@Override
				public void onSuccess(String url) {

				}

				@Override
				public void onSuccess(ArrayList<String> remotePaths) {
					tecPicUploader.addLocalImages(paths);
					cancelLoading();
					tecPicUploader.addUploadedImages(paths, remotePaths);

				}

			});
		}
	}

	@Override
	protected void initView() {
		// Loaded first because restoreTransferState, called at the end of this method, indexes
		// this array.
		maturityTypes = getResources().getStringArray(R.array.technology_maturity_types);
		allCheckView = (ImageView) contentView.findViewById(R.id.iv_all_check);
		allCheckView.setOnClickListener(this);
		permitCheckView = (ImageView) contentView.findViewById(R.id.iv_permit_check);
		permitCheckView.setOnClickListener(this);
		investCheckView = (ImageView) contentView.findViewById(R.id.iv_tec_invest_check);
		investCheckView.setOnClickListener(this);

		allPriceEdit = (EditText) contentView.findViewById(R.id.et_all_price);
		// Price fields start locked; they open only when their row is ticked and not negotiable.
		allPriceEdit.setFocusable(false);
		allPriceEdit.setFocusableInTouchMode(false);
		permitPriceEdit = (EditText) contentView.findViewById(R.id.et_permit_price);
		permitPriceEdit.setFocusable(false);
		permitPriceEdit.setFocusableInTouchMode(false);
		investPriceEdit = (EditText) contentView.findViewById(R.id.et_tec_invest_price);
		investPriceEdit.setFocusable(false);
		investPriceEdit.setFocusableInTouchMode(false);

		allNegotiableView = (ImageView) contentView.findViewById(R.id.iv_all_check_negotiable);
		allNegotiableView.setOnClickListener(this);
		permitNegotiableView = (ImageView) contentView.findViewById(R.id.iv_permit_check_negotiable);
		permitNegotiableView.setOnClickListener(this);
		investNegotiableView = (ImageView) contentView.findViewById(R.id.iv_tec_invest_negotiable);
		investNegotiableView.setOnClickListener(this);

		maturityText = (TextView) contentView.findViewById(R.id.tv_tec_maturity);
		maturityText.setOnClickListener(this);
		nextText = (TextView) contentView.findViewById(R.id.tv_next);
		nextText.setOnClickListener(this);

		tecPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_upload_picture);
		tecPicUploader = new ImageUploadView(getActivity(), tecPicLayout, false, 4, 10);
		tecPicUploader.setAddListener(new ImageAddListener() {
			@Override
			public void onAddClick() {
				SImagePicker imagePicker = SImagePicker.from(getActivity());
				imagePicker.showCamera(true);
				imagePicker.pickMode(1);
				imagePicker.pickText(R.string.common_confirm);
				// Caps this pick at 10 minus the pictures already shown; e.g. with 3 shown, up to
				// 7 more can be chosen.
				imagePicker.maxCount(10 - tecPicUploader.getImageCount());
				// Request codes 0, 1 and 2 tell the technology, maturity and evaluation pickers
				// apart in the result.
				imagePicker.forResult(0);
			}
		});
		// Starts empty; replaced further down only if techInfo holds saved pictures.
		tecPicUploader.setImages(new ArrayList<String>());

		maturityPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_upload_maturity_pic);
		maturityPicUploader = new ImageUploadView(getActivity(), maturityPicLayout, false, 4, 10);
		maturityPicUploader.setAddListener(new ImageAddListener() {
			@Override
			public void onAddClick() {
				SImagePicker imagePicker = SImagePicker.from(getActivity());
				imagePicker.showCamera(true);
				imagePicker.pickMode(1);
				imagePicker.pickText(R.string.common_confirm);
				imagePicker.maxCount(10 - maturityPicUploader.getImageCount());
				imagePicker.forResult(1);
			}
		});
		maturityPicUploader.setImages(new ArrayList<String>());

		evaluationPicLayout = (LinearLayout) contentView.findViewById(R.id.ll_upload_evaluation_pic);
		evaluationPicUploader = new ImageUploadView(getActivity(), evaluationPicLayout, false, 1, 1);
		evaluationPicUploader.setAddListener(new ImageAddListener() {
			@Override
			public void onAddClick() {
				SImagePicker imagePicker = SImagePicker.from(getActivity());
				imagePicker.showCamera(true);
				imagePicker.pickMode(1);
				imagePicker.pickText(R.string.common_confirm);
				imagePicker.maxCount(1);
				imagePicker.forResult(2);
			}
		});
		evaluationPicUploader.setImages(new ArrayList<String>());

		// Must come after every view is looked up, since it writes into them.
		restoreTransferState();

		// Copies saved picture URLs back into the three uploaders so earlier uploads show again;
		// empty or missing lists keep the blank state set above.
		if (techInfo != null) {
			ArrayList<String> uploadedUrls = new ArrayList<String>();
			uploadedUrls.clear();
			ArrayList<TecPicInfo> tecfilelist = techInfo.tecfilelist;
			if (tecfilelist != null && tecfilelist.size() > 0) {
				for (int i = 0; i < techInfo.tecfilelist.size(); i++) {
					uploadedUrls.add(techInfo.tecfilelist.get(i).url);
				}
			}
			if (uploadedUrls.size() > 0) {
				tecPicUploader.setImages(uploadedUrls);
			}

			ArrayList<String> uploadedUrls2 = new ArrayList<String>();
			uploadedUrls2.clear();
			ArrayList<TecPicInfo> mfilelist = techInfo.mfilelist;
			if (mfilelist != null && mfilelist.size() > 0) {
				for (int i = 0; i < techInfo.mfilelist.size(); i++) {
					uploadedUrls2.add(techInfo.mfilelist.get(i).url);
				}
			}
			if (uploadedUrls2.size() > 0) {
				maturityPicUploader.setImages(uploadedUrls2);
			}

			ArrayList<String> uploadedUrls3 = new ArrayList<String>();
			uploadedUrls3.clear();
			TecPicInfo pinggufileurl = techInfo.pinggufileurl;
			if (pinggufileurl != null && !TextUtils.isEmpty(pinggufileurl.url)) {
				uploadedUrls3.add(techInfo.pinggufileurl.url);
				evaluationPicUploader.setImages(uploadedUrls3);
			}
		}
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement PublishTecCallback, or this cast throws
		// ClassCastException on attach.
		callback = (PublishTecCallback) activity;
	}

	@Override
	public void onClick(View v) {
		// Any click first dismisses the keyboard before its own action runs.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.iv_all_check:
			// Called with the flag before toggling, as updateTransferRow expects; the flag flips
			// only afterwards.
			updateTransferRow(allTransferEnabled, allCheckView, allPriceEdit);
			allTransferEnabled = !allTransferEnabled;
			// Turning a row off also resets negotiable, so ticking it again starts with an
			// editable price field.
			if (!allTransferEnabled) {// 关闭此行，输入非可议价状态
				allPriceNegotiable = false;
				allNegotiableView.setImageResource(R.drawable.ic_face_transaction_uncheck);
				allPriceEdit.setFocusableInTouchMode(false);
				allPriceEdit.setFocusable(false);
			}
			break;

		case R.id.iv_all_check_negotiable:
			// The price is cleared even when the row is off; the negotiable state only toggles for
			// a ticked row.
			allPriceEdit.setText("");
			if (allTransferEnabled) {
				updateNegotiableRow(allPriceNegotiable, allNegotiableView, allPriceEdit);
				allPriceNegotiable = !allPriceNegotiable;
			}
			break;

		case R.id.iv_permit_check:
			updateTransferRow(permitTransferEnabled, permitCheckView, permitPriceEdit);
			permitTransferEnabled = !permitTransferEnabled;
			if (!permitTransferEnabled) {// 关闭此行，输入非可议价状态
				permitPriceNegotiable = false;
				permitNegotiableView.setImageResource(R.drawable.ic_face_transaction_uncheck);
				permitPriceEdit.setFocusableInTouchMode(false);
				permitPriceEdit.setFocusable(false);
			}
			break;

		case R.id.iv_permit_check_negotiable:
			permitPriceEdit.setText("");
			if (permitTransferEnabled) {
				updateNegotiableRow(permitPriceNegotiable, permitNegotiableView, permitPriceEdit);
				permitPriceNegotiable = !permitPriceNegotiable;
			}
			break;
		case R.id.iv_tec_invest_check:
			updateTransferRow(investTransferEnabled, investCheckView, investPriceEdit);
			investTransferEnabled = !investTransferEnabled;
			if (!investTransferEnabled) {// 关闭此行，输入非可议价状态
				investPriceNegotiable = false;
				investNegotiableView.setImageResource(R.drawable.ic_face_transaction_uncheck);
				investPriceEdit.setFocusableInTouchMode(false);
				investPriceEdit.setFocusable(false);
			}
			break;

		case R.id.iv_tec_invest_negotiable:
			investPriceEdit.setText("");
			if (investTransferEnabled) {
				updateNegotiableRow(investPriceNegotiable, investNegotiableView, investPriceEdit);
				investPriceNegotiable = !investPriceNegotiable;
			}
			break;
		case R.id.tv_tec_maturity:
			showMaturityPicker();
			break;
		case R.id.tv_next:
			// saveInfo runs only when every check passes; a failing check has already shown its
			// toast.
			if (validateTransfer()) {
				saveInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// One-shot: clearing the flag stops later resumes from overwriting the user's edits again.
		if (needRefresh) {
			restoreTransferState();
			needRefresh = false;
		}
	}

}
