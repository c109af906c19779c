/*
 * Shows the signed-in user's recent IM conversations and opens the card-exchange records. onCreate
 * wires the views and one adapter once; onResume queries the IM message service every time, and
 * its callback refills the contacts list shared with the adapter, refreshes it and toggles the
 * empty text. The adapter and the tap handler both index that same list by row position, so a tap
 * opens the one-to-one chat with the contact shown on that row.
 */
package com.velmetia.middleplugin.nim.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.card.CardMessageRecordListActivity;
import com.ky.keyiwang.utils.FastClickGuard;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the user's IM conversations (recent contacts, latest first, with unread counts) and the
 * card-exchange records. Tapping a conversation opens the chat with that user.
 */
public class MessageActivity extends SideTransitionBaseActivity {

    private ListView messageList;
    private TextView emptyText;
    /**
     * Filled only by the query callback. The adapter, the empty text and the click handler all
     * read it, so it must be updated before notifyDataSetChanged.
     */
    private final List<RecentContact> contacts = new ArrayList<RecentContact>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.message_list), R.layout.message_activity_layout, false, 0);

        findViewById(R.id.ll_card_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this, CardMessageRecordListActivity.class));
            }
        });
        emptyText = (TextView) findViewById(R.id.tv_empty);
        messageList = (ListView) findViewById(R.id.lv_message);
        adapter = new ContactAdapter();
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when FastClickGuard reports a fast click, so repeated taps do not
                // start the chat again.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                NimUIKit.startP2PSession(MessageActivity.this, contacts.get(position).getContactId());
            }
        });
    }

    /**
     * Reloads on every return, so a chat just read shows no unread count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecentContacts();
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Cleared first, so a failed query or a null result shows an empty list and the
                // empty text rather than stale rows.
                contacts.clear();
                if (code == ResponseCode.RES_SUCCESS && result != null) {
                    contacts.addAll(result);
                }
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 会话列表: name, latest message, time and unread count of each conversation.
     */
    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; rows keep no stable ids across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Every field below is set or hidden on each
            // call, so nothing leaks from the row's previous contact.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_contact_item_layout, parent, false);
            }
            RecentContact contact = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(UserInfoHelper.getUserName(contact.getContactId()));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(contact.getContent()) ? "" : contact.getContent());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateFormat.format("MM-dd HH:mm", contact.getTime()));
            TextView unreadText = (TextView) convertView.findViewById(R.id.tv_unread);
            // The badge shows only for a positive count and is hidden otherwise, which also clears
            // a badge left on a recycled row.
            if (contact.getUnreadCount() > 0) {
                unreadText.setText(String.valueOf(contact.getUnreadCount()));
                unreadText.setVisibility(View.VISIBLE);
            } else {
                unreadText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
