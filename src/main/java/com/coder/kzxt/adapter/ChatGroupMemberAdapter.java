/*
 * Binds a list of IM user profiles to RecyclerView rows built from the platform's one-line text
 * layout, and forwards taps and long presses to one optional listener. The list is held by
 * reference, not copied, so a caller that changes it must notify the adapter. Each row shows the
 * profile's nickname, falling back to the identifier through UserInfo.getNick.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.im.UserInfo;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * One row per group member, showing its nick, or its id when it has none.
 */
public class ChatGroupMemberAdapter extends RecyclerView.Adapter<ChatGroupMemberAdapter.ViewHolder> {
	private final Context context;
	private final List<TIMUserProfile> data;
	/**
	 * Optional: when it is null, taps do nothing and long presses are still consumed.
	 */
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public ChatGroupMemberAdapter(Context context, List<TIMUserProfile> data) {
		this.context = context;
		this.data = data;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The inflated item view is the TextView itself, which is why onBindViewHolder casts
		// itemView directly.
		return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		TIMUserProfile profile = data.get(position);
		((TextView) holder.itemView).setText(new UserInfo(profile.getIdentifier(), profile.getNickName(), false).getNick());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// Reads the holder's position at click time rather than the bound one, so the
					// index stays right after items move. It can be RecyclerView.NO_POSITION while
					// the row is being removed.
					onItemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
				}
				// Returns true in every case, so a long press never also fires the click.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
