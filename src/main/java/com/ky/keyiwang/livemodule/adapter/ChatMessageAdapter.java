/*
 * Backs a chat list. ImageTextDraft messages are kept in one list: single messages are appended
 * and batches are prepended. Each row is bound either from a newly inflated view or from a
 * recycled one whose child views are cached in a holder tag. A row shows the avatar loaded from
 * imageUrl, the imagePath text followed by a full-width colon, and title as its content. The
 * adapter never calls notifyDataSetChanged itself, so callers must do that after adding messages.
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
import com.ky.keyiwang.livemodule.keyi.draft.ImageTextDraft;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter{

	private ArrayList<ImageTextDraft> messages;
	private Context context;
	private LayoutInflater inflater;
	
	public ChatMessageAdapter(Context context){
		this.context = context;
		messages = new ArrayList<ImageTextDraft>();
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Returns the createTime of the message at index 0, or 0 when the list is empty. After
	 * addMessages, this is the first entry of the batch just inserted.
	 */
	public long getFirstItemId(){
		if(getCount() > 0){
			return messages.get(0).createTime;
		}
		return 0;
	}
	
	public void addMessage(ImageTextDraft message){
		messages.add(message);
	}
	
	/**
	 * Inserts the whole batch at index 0 in its given order, ahead of existing messages. For
	 * example, existing [C] plus batch [A,B] gives [A,B,C].
	 */
	public void addMessages(ArrayList<ImageTextDraft> messages){
		this.messages.addAll(0,messages);
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ImageTextDraft getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder = null;
		// Only a freshly inflated row looks up its child views. A recycled row reuses the holder
		// stored in its tag, so the tag must be set here.
		if(convertView == null){
			holder = new ChatViewHolder();
			convertView = inflater.inflate(R.layout.keyi_chat_item_layout, null, false);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
			holder.avatarView = (CircleImageView)convertView.findViewById(R.id.iv_face_photo);
			convertView.setTag(holder);
		}else{
			holder = (ChatViewHolder)convertView.getTag();
		}
		ImageTextDraft draft = getItem(position);
		if(draft != null){
			ImageLoader.getInstance().loadImage(draft.imageUrl, holder.avatarView);
			holder.nameView.setText(draft.imagePath + "：");
			holder.contentView.setText(draft.title);
		}
		return convertView;
	}
	
	private class ChatViewHolder
	{
		CircleImageView avatarView;
		TextView nameView;
		TextView contentView;
	}

}
