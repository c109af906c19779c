package com.ky.keyiwang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import local.db.collect.CollectRecord;
import local.db.collect.dao.CollectDao;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.ExpertListDeleteAdapter;
import com.ky.keyiwang.holder.SwipeCallback;
import com.ky.keyiwang.holder.CollectPresenter;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectExpertFragment extends LazyBaseFragment {

	private MyRefreshRecyclerView recyclerView;// 刷新控件
	private ExpertListDeleteAdapter adapter;// 适配器
	private SwipeCallback model;
	private CollectPresenter presenter;
	private ArrayList<CollectRecord> items = new ArrayList<>();
	private int type = 1;

	/**
	 * This runs on the looper of the thread that created the fragment. msg.obj is the deleted
	 * record, removed at its current index from both the adapter and items so the two stay aligned.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			int index = items.indexOf(msg.obj);
			if (index < 0) {
				return false;
			}
			adapter.reMove(index);
			items.remove(index);
			sendRefreshBroadcast();
			return false;
		}
	});

	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect");
		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.collect_experts_list_activity, null, false);
		type = getArguments().getInt("type");
	}

	@Override
	protected void initView() {
		// 列表
		recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// 获取数据适配器
		adapter = new ExpertListDeleteAdapter(getActivity(), type);
		adapter.initRecyclerView(recyclerView);
		model = new SwipeCallback();
		presenter = new CollectPresenter(model);
		presenter.attachToRecyclerView(recyclerView.getAnimRFRecyclerView());

		adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback() {

			@Override
			public void onResponse(List<CollectRecord> responses) {
				items.clear();
				items.addAll(responses);
			}
		});
		recyclerView.setRefresh(true);

		adapter.setDeleteCallback(new CollectDeleteCallbackInterface() {

			@Override
			public void deleteCallback(final int position) {

				// The database delete runs on a worker thread. The record is passed back through
				// handler so that the list removal happens on the handler's thread.
				final CollectRecord record = items.get(position);
				new Thread(new Runnable() {
					@Override
					public void run() {
						CollectDao collectDao = new CollectDao(getActivity());
						// The record is the one captured when the swipe was reported, on the
						// calling thread.
						collectDao.delete(record.id);
						Message msg = handler.obtainMessage();
						msg.obj = record;
						msg.sendToTarget();
					}
				}).start();

			}
		});
	}

	@Override
	protected void loadData() {

	}

	public void refresh() {
		// This does nothing until initView has assigned recyclerView.
		if (recyclerView != null) {
			recyclerView.refresh();
		}
	}

}
