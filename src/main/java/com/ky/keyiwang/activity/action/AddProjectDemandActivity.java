/*
 * Lets the user create a project demand for a fair, or edit an existing one, and submit it to the
 * server. onCreate reads the edit flag, industry type list, fair id and demand id from the extras.
 * It then builds the industry names and cycle options and wires the views and the two pickers. In
 * edit mode it also fetches the stored demand and fills the form. The selected industries are kept
 * as a comma-separated id string and the cycle as the chosen option text. validateInput copies the
 * trimmed form values into fields that submitDemand sends. On success, the demand id and title go
 * back through the result intent.
 */
package com.ky.keyiwang.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.constant.DecimalInputFilter;
import com.ky.keyiwang.protocol.data.AddUserDemandResponse;
import com.ky.keyiwang.protocol.data.ProjectRequireInforResponse;
import com.ky.keyiwang.protocol.data.UserSignInfoResponse;
import com.ky.keyiwang.view.TextPopulator;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AddProjectDemandActivity extends SideTransitionBaseActivity {
	private ArrayList<String> industryNames = new ArrayList<String>();
	private ArrayList<String> cycleOptions = new ArrayList<String>();
	private EditText titleEdit;
	private EditText descriptionEdit;
	private EditText priceEdit;
	private ImageView negotiableIcon;
	private RelativeLayout industryLayout;
	private RelativeLayout cycleLayout;
	private TextPopulator industryPopulator;
	private TextPopulator cyclePopulator;
	private boolean editMode;
	private String title;
	private String descript;
	private String investMoneyText;
	private String cycle;
	/**
	 * When true, the price field is disabled and not required, and the price is sent as "0".
	 */
	private boolean negotiable;
	private Bundle extras;
	private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
	/**
	 * Comma-joined ids of the chosen industries, such as "3,7"; an empty string means none is
	 * chosen, which validateInput rejects.
	 */
	private String industryTypeIds = "";
	private int demandId;
	private String fairId;
	private double investMoney;
	/**
	 * Index into cycleOptions of the chosen cycle, handed to cyclePopulator when an existing
	 * demand is shown.
	 */
	private int cyclePosition;
	private ProjectRequireInforResponse.ProjectRequireInfor requireInfo;

	/**
	 * Flips the negotiable flag and greys out or re-enables the price field to match; any typed
	 * price stays in the field but is replaced by "0" at validation while negotiable.
	 */
	private void toggleNegotiable() {
		negotiable = !negotiable;
		if (negotiable) {
			negotiableIcon.setBackgroundResource(R.drawable.checked_mark);
			priceEdit.setEnabled(false);
			priceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
		} else {
			negotiableIcon.setBackgroundResource(R.drawable.unchecked_mark);
			priceEdit.setEnabled(true);
			priceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
		}
	}

	/**
	 * Copies a loaded demand into the fields and widgets, and does nothing when the response
	 * carried no data.
	 */
	private void fillFromRequireInfo() {
		if (requireInfo == null) {
			return;
		}

		// Ids are joined with a trailing comma that is then stripped, so a list of "2" and "5"
		// becomes "2,5".
		ArrayList<String> industrys = requireInfo.getIndustryType();
		for (int i = 0; i < industrys.size(); i++) {
			industryTypeIds = industryTypeIds + industrys.get(i) + ",";
		}
		if (industryTypeIds.endsWith(",")) {
			industryTypeIds = industryTypeIds.substring(0, industryTypeIds.length() - 1);
		}

		cycle = requireInfo.getCycle();
		investMoney = requireInfo.getInvestMoney();

		titleEdit.setText(requireInfo.getTitle());
		descriptionEdit.setText(requireInfo.getDescript());
		// Must follow the id join above, because getSelectedIndustryIndexes reads industryTypeIds.
		industryPopulator.setSelect(getSelectedIndustryIndexes());
		// The stored cycle text is matched against the option texts; with no match, cyclePosition
		// keeps its earlier value, 0 at first.
		for (int i = 0; i < cycleOptions.size(); i++) {
			if (cycleOptions.get(i).equals(cycle)) {
				cyclePosition = i;
			}
		}

		cyclePopulator.setSelectPos(cyclePosition);
		// A stored amount of zero or less is shown as negotiable: the mark is checked and the
		// price field is disabled.
		if (investMoney > 0) {
			priceEdit.setText(requireInfo.getInvestMoney() + "");
		} else {
			negotiableIcon.setBackgroundResource(R.drawable.checked_mark);
			negotiable = true;
			priceEdit.setEnabled(false);
		}
	}

	/**
	 * Checks title, description, industry, price and cycle in that order and stops at the first
	 * failure with a toast. It also stores the trimmed title, description and price text that
	 * submitDemand sends, so it must run before submitDemand.
	 */
	private boolean validateInput() {
		title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show(this, getString(R.string.project_require_input_title_hint));
			return false;
		}

		descript = descriptionEdit.getText().toString().trim();
		if (TextUtils.isEmpty(descript)) {
			ToastUtil.show(this, getString(R.string.project_require_input_descript_hint));
			return false;
		} else {
			// A description shorter than 20 characters after trimming is rejected.
			if (descript.length() < 20) {
				ToastUtil.show(this, getString(R.string.project_require_input_descript_long_hint));
				return false;
			}
		}

		if (TextUtils.isEmpty(industryTypeIds)) {
			ToastUtil.show(this, getString(R.string.project_require_input_industryType_hint));
			return false;
		}

		// An empty price is accepted only while the demand is marked negotiable.
		if (TextUtils.isEmpty(priceEdit.getText().toString()) && !negotiable) {
			ToastUtil.show(this, getString(R.string.project_require_input_investMoney_hint));
			return false;
		}

		investMoneyText = negotiable ? "0" : priceEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cycle)) {
			ToastUtil.show(this, getString(R.string.project_require_input_cycle_hint));
			return false;
		}

		return true;
	}

	/**
	 * Maps the ids in industryTypeIds to their positions in industryTypes and returns them
	 * comma-separated. For example, ids "3,12" with a list whose ids are 12, 5, 3 gives "0,2".
	 * Null entries are skipped, and the result is empty when nothing matches.
	 */
	private String getSelectedIndustryIndexes() {
		StringBuilder sb = new StringBuilder();
		// compare whole ids so that e.g. id 1 does not match inside "12"
		String wrappedIds = "," + industryTypeIds + ",";
		int count = industryTypes.size();
		for (int i = 0; i < count; i++) {
			UserSignInfoResponse.IndustryType temp = industryTypes.get(i);
			if (temp != null && wrappedIds.contains("," + temp.id + ",")) {
				sb.append(i).append(",");
			}
		}
		String result = sb.toString();
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}


	/**
	 * Fills industryNames in the same order as industryTypes, so a picker position maps back to
	 * the same entry; a null list leaves the names empty.
	 */
	private void buildIndustryNames() {
		if (industryTypes == null) {
			return;
		}

		int count = industryTypes.size();
		for (int i = 0; i < count; i++) {
			UserSignInfoResponse.IndustryType temp = industryTypes.get(i);
			industryNames.add(temp.name);
		}
	}

	/**
	 * Fetches the demand by its id and the fair id. A completion status of 1 is handled as success
	 * and fills the form; any other status goes to handleTaskError. The loading indicator is tied
	 * to the task, which is also registered with addThread.
	 */
	private void loadDemand() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", demandId + "");
		params.put("eId", fairId);

		final JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().projectRequireInforUrl);
		request.setParams(params);
		request.setResponseClass(ProjectRequireInforResponse.class);

		TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException exception, Bundle result) {
				dismissLoading();
				if (status == 1) {
					ProjectRequireInforResponse response = (ProjectRequireInforResponse) request.getResponse();
					requireInfo = response.data;
					fillFromRequireInfo();
				} else {
					handleTaskError(status, exception);
				}
			}
		});

		showLoading(task);
		addThread(task);
	}

	/**
	 * The industry picker is built with a multi-select callback and the cycle picker with a
	 * single-select callback. Both display lists that must already be filled.
	 */
	private void initPopulators() {
		industryPopulator = new TextPopulator(this, true);
		industryPopulator.setMulSelectInterface(new TextPopulator.MulSelectInterface() {

			@Override
			public void select(String posStr) {
				// Positions arrive comma-separated and are turned back into ids through
				// industryTypes. For example, "0,2" with ids 12, 5, 3 gives "12,3". The id string
				// is rebuilt from scratch on each callback.
				String[] segment = posStr.split(",");
				if (segment != null) {
					industryTypeIds = "";
					for (int i = 0; i < segment.length; i++) {
						if (!TextUtils.isEmpty(segment[i])) {
							int pos = Integer.parseInt(segment[i]);
							int id = industryTypes.get(pos).id;
							industryTypeIds = industryTypeIds + id + ",";
						}
					}
					if (industryTypeIds.length() > 0) {
						industryTypeIds = industryTypeIds.substring(0, industryTypeIds.length() - 1);
					}
				}
			}

		});
		industryPopulator.populateSeenItRow(industryLayout, industryNames);

		cyclePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {

			@Override
			public void select(int pos) {
				// Keeps both the option text, which is sent to the server, and its index.
				cycle = cycleOptions.get(pos);
				cyclePosition = pos;
			}

		});
		cyclePopulator.populateSeenItRow(cycleLayout, cycleOptions);
	}

	/**
	 * The pickers are created before loadDemand runs, because filling the form from a loaded
	 * demand sets their selections.
	 */
	private void initViews() {
		titleEdit = (EditText) findViewById(R.id.et_add_project_demand_name);
		descriptionEdit = (EditText) findViewById(R.id.et_add_project_demand_explain);
		priceEdit = (EditText) findViewById(R.id.et_add_project_demand_price);
		
		InputFilter[] inputFilter = {
				new DecimalInputFilter(),
		};
		priceEdit.setFilters(inputFilter);

		negotiableIcon = (ImageView) findViewById(R.id.iv_negotiable_select);
		negotiableIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleNegotiable();
			}

		});

		industryLayout = (RelativeLayout) findViewById(R.id.rl_add_project_demand_industry_type);
		cycleLayout = (RelativeLayout) findViewById(R.id.rl_add_project_demand_cycle_requirements);

		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless every field passes validation.
				if (!validateInput()) {
					return;
				}
				submitDemand();
			}

		});

		initPopulators();
		if (editMode) {
			loadDemand();
		}
	}

	/**
	 * Returns the edit flag under "type", plus the demand id and title. After a create, the id is
	 * the one assigned by the server.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("type", editMode);
		data.putExtra("id", demandId);
		data.putExtra("title", title);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Create and edit use the same request. Outside edit mode demandId is never read from the
	 * extras, so it keeps its default of 0 and 0 is sent.
	 */
	private void submitDemand() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("eId", fairId);
		params.put("title", title);
		params.put("industryType", industryTypeIds);
		params.put("descript", descript);
		params.put("investMoney", investMoneyText);
		params.put("cycle", cycle);
		params.put("id", demandId + "");

		final JsonRequest request = new JsonRequest();
		request.setUrl(ApiConfig.getInstance().addUserDemandUrl);
		request.setParams(params);
		request.setResponseClass(AddUserDemandResponse.class);

		TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException exception, Bundle result) {
				dismissLoading();
				if (status == 1) {
					AddUserDemandResponse response = (AddUserDemandResponse) request.getResponse();
					// The id from the server replaces demandId so that finishWithResult reports
					// it.
					demandId = response.data.id;
					ToastUtil.show(AddProjectDemandActivity.this, getString(R.string.save_successfully));
					finishWithResult();
				} else {
					handleTaskError(status, exception);
				}
			}
		});

		showLoading(task);
		addThread(task);
	}

	/**
	 * Loads the cycle option texts from a string array resource; their order gives the positions
	 * used by cyclePopulator.
	 */
	private void initData() {
		String[] items = getResources().getStringArray(R.array.cycle_requirements_types);

		for (int i = 0; i < items.length; i++) {
			cycleOptions.add(items[i]);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		// Without extras there is no fair to attach the demand to, so the screen closes.
		if (extras == null) {
			finish();
			return;
		}

		editMode = extras.getBoolean("type", false);
		// The extra is read as a Serializable and cast to the list type, which is why the
		// unchecked warning is suppressed.
		industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>) extras.getSerializable("com.ky.keyiwang.object");
		fairId = extras.getString("com.ky.keyiwang.fairId");
		if (editMode) {
			demandId = extras.getInt("id");
		}

		// A missing fair id also closes the screen, before any content is set.
		if (TextUtils.isEmpty(fairId)) {
			finish();
			return;
		}
		// Industry names and cycle options are built before initViews, because the pickers display
		// them as soon as they are created.
		initContentView(R.string.add_require, R.layout.add_project_demand_activity, false, 0);
		buildIndustryNames();
		initData();
		initViews();
	}

}
