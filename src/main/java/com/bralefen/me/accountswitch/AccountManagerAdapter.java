/*
 * Binds a list of BindAccountInfo to rows that show an avatar, a verified name, an account number
 * and a notice marker, and reports taps on each row's more button through
 * OnAccountManagerMoreListener. setAccounts keeps the caller's list reference and getAccounts
 * returns that same list, so the activity removes items from it directly and then notifies the
 * adapter. A change notified with an Integer payload skips the full bind and only re-applies the
 * notice marker.
 */
package com.bralefen.me.accountswitch;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.AuchorBean;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class AccountManagerAdapter extends RecyclerView.Adapter<AccountManagerAdapter.ViewHolder> {

    public interface OnAccountManagerMoreListener {
        void onMoreClick(BindAccountInfo info, int position);
    }

    /**
     * Stays null until setAccounts is called; getItemCount counts that as zero rows.
     */
    private List<BindAccountInfo> bindAccounts;

    private OnAccountManagerMoreListener moreListener;

    @Override
    public int getItemCount() {
        return  bindAccounts == null ? 0 : bindAccounts.size();
    }

    public List<BindAccountInfo> getAccounts() {
        return bindAccounts;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(bindAccounts.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the full bind runs; with an Integer first payload, such as the 0 the
        // activity sends, only the notice marker is updated, and any other payload changes
        // nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object arg = payloads.get(0);
            if (arg instanceof Integer) {
                holder.noticeView.setVisibility(bindAccounts.get(position).is_notice != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public AccountManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.z7, parent, false);
        return new ViewHolder(itemView);
    }

    public void setMoreListener(OnAccountManagerMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Replaces the whole list and redraws every row, unlike the per-row notifications the activity
     * sends after a removal.
     */
    public void setAccounts(List<BindAccountInfo> bindAccounts) {
        this.bindAccounts = bindAccounts;
        notifyDataSetChanged();
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView numberView;
        TextView noticeView;
        ImageButton moreButton;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.de5);
            nameView = itemView.findViewById(R.id.ee8);
            numberView = itemView.findViewById(R.id.e3_);
            noticeView = itemView.findViewById(R.id.eei);
            moreButton = itemView.findViewById(R.id.b5w);
        }

        /**
         * Skips rows whose info or user_info is null.
         */
        public void bind(final BindAccountInfo info, final int position) {
            if (info == null) {
                return;
            }
            AuchorBean user = info.user_info;
            if (user == null) {
                return;
            }

            // The same default head image is used while the avatar loads and if the load fails.
            GlideImageLoader.Companion.getInstance().loadWithPlaceholderError(user.avatar,
                    this.avatar,
                    com.bralefen.byteeffect.R.drawable.head_default,
                    com.bralefen.byteeffect.R.drawable.head_default);


            nameView.setText(user.getVerifiedName());
            // A non-empty display_uid is formatted with the beauty-number string; otherwise the
            // uid is formatted with the plain number string.
            String display_uid = TextUtils.isEmpty(user.display_uid) ? StringUtils.getString(com.qihoo.qchat.R.string.bralefen_number, user.uid) : StringUtils.getString(com.qihoo.qchat.R.string.bralefen_beauty_number, user.display_uid);
            numberView.setText(display_uid);

            // The listener captures the position from bind time, so it stays correct only while
            // the rows are rebound after a removal.
            moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick(info, position);
					}
				}
			});

            // The marker is visible only when is_notice is 0; INVISIBLE keeps its space in the
            // layout.
            noticeView.setVisibility(info.is_notice != 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
