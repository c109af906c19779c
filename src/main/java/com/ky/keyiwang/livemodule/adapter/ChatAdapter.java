/*
 * Backs an AdapterView list with an in-memory message list: new messages are appended at the end,
 * and older pages are inserted at the front. getItemViewType splits rows into join rows and chat
 * rows, so a recycled view only comes back to a row with the same layout; getView relies on this
 * when it reuses convertView without checking it. Chat rows cache their views in a holder set as
 * the tag, while join rows look up their text view on each bind.
 */
package com.ky.keyiwang.livemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.livemodule.R;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;

/**
 * 直播间聊天列表：用户的聊天消息（头像、昵称、内容）和用户进入直播间的提示两种行。
 * 两个 add 方法都不刷新列表，调用者自己调用 notifyDataSetChanged。
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Display order, oldest first; adapter positions index straight into it.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    private Context context;
    private LayoutInflater inflater;

    public ChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public enum MessageType {
        /**
         * 某用户进入直播间，userName 为其昵称
         */
        JOIN_MESSAGE,
        /**
         * 用户的聊天消息
         */
        COMMON_MESSAGE
    }

    public static class ChatMessage {
        public String userName;
        public String content;
        public String facePhoto;
        /**
         * 发送时间，毫秒时间戳的文字
         */
        public String time;
        public MessageType type;
    }

    /**
     * 在末尾加一条新消息
     */
    public void addMessage(ChatMessage message) {
        messages.add(message);
    }

    /**
     * 把一页更早的记录放在已有消息之前，保持这一页本身的顺序
     */
    public void addMessages(ArrayList<ChatMessage> older) {
        // Inserting at index 0 keeps the page's own order: existing [C, D] plus the page [A, B]
        // gives [A, B, C, D].
        messages.addAll(0, older);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so every id shifts when addMessages inserts at the front.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Values must stay within 0 and getViewTypeCount() minus 1; a null type counts as a chat
        // row, matching getView.
        return getItem(position).type == MessageType.JOIN_MESSAGE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = getItem(position);
        if (message.type == MessageType.JOIN_MESSAGE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_join_item_layout, parent, false);
            }
            TextView joinView = (TextView) convertView.findViewById(R.id.tv_join);
            // The join tip is a format string filled with the user's name.
            joinView.setText(context.getString(R.string.live_join_tip, message.userName));
            return convertView;
        }
        ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.keyi_chat_item_layout, parent, false);
            holder = new ChatViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_face_photo);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // Loaded on every bind, since a recycled row arrives still holding another message's
        // picture.
        ImageLoader.getInstance().loadImage(message.facePhoto, holder.avatarView);
        // A full-width colon follows the name, so a user named Tom shows as Tom：.
        holder.nameView.setText(message.userName + "：");
        holder.contentView.setText(message.content);
        return convertView;
    }

    private class ChatViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView contentView;
    }
}
