/*
 * Shows saved mobile login records in a RecyclerView, one row each with an avatar, a space-grouped
 * phone number and a delete button. setRecords replaces the adapter's own list and redraws
 * everything. onBindViewHolder tags both the row and its delete button with the row's record, and
 * one shared click listener reads that tag back. A row tap goes straight to onItemClick, while a
 * delete tap first opens a confirmation dialog and reaches onDeleteClick only on OK. The adapter
 * never removes a record itself, so the callback owner must call setRecords again to refresh the
 * list.
 */
package com.bralefen.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

public class MobileListAdapter extends RecyclerView.Adapter<MobileListAdapter.RVHolder> {

    /**
     * Owned by the adapter; setRecords copies entries into it, so later edits to the caller's list
     * don't show until setRecords runs again.
     */
    private ArrayList<LoginUserRecordManager.MobileUserRecord> records = new ArrayList<>();
    /**
     * May be null; both click paths check it before calling.
     */
    private OnItemCallBack callback;

    public interface OnItemCallBack {
        void onItemClick(LoginUserRecordManager.MobileUserRecord item);
        void onDeleteClick(LoginUserRecordManager.MobileUserRecord item);
    }

    public MobileListAdapter(OnItemCallBack callback){
        this.callback = callback;
    }

    @NonNull
    @Override
    public RVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_a, parent, false);
        return new RVHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RVHolder rvHolder, int position) {
        LoginUserRecordManager.MobileUserRecord item = records.get(position);
        if(item != null){
            GlideImageLoader.Companion.getInstance().loadWithPlaceholder(item.avatar, rvHolder.avatarView, com.bralefen.byteeffect.R.drawable.head_default);
            // Groups digits after the first three and again after the seventh, e.g. "1234567"
            // becomes "123 4567" and "13812345678" becomes "138 1234 5678"; longer or null numbers
            // are shown unchanged.
            if (item.mobile != null && item.mobile.length() <= 7) {
                rvHolder.mobileText.setText(String.format("%s %s", item.mobile.substring(0, 3), item.mobile.substring(3)));
            } else if (item.mobile != null && item.mobile.length() > 7 && item.mobile.length() <= 11) {
                rvHolder.mobileText.setText(String.format("%s %s %s", item.mobile.substring(0, 3), item.mobile.substring(3, 7), item.mobile.substring(7)));
            } else {
                rvHolder.mobileText.setText(item.mobile);
            }

            // Tags are set on every bind because holders are recycled; the shared listener has no
            // position and relies on the tag to find the current record.
            rvHolder.deleteButton.setOnClickListener(clickListener);
            rvHolder.deleteButton.setTag(item);

            rvHolder.itemView.setOnClickListener(clickListener);
            rvHolder.itemView.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Cancel does nothing; only OK logs the event and forwards the record, so deletion needs
     * explicit confirmation.
     */
    private void showDeleteDialog(final Context context, final LoginUserRecordManager.MobileUserRecord record){
        CustomDialogV2 customDialog2 = new CustomDialogV2(context);
        customDialog2.setTitle("删除提示");
        customDialog2.setContent("确定删除账号" + record.mbcode + " " + record.mobile);
        customDialog2.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void Trigger(Object localObject) {
            }
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onCLickOk() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "verify_delete_account_click_register");

                if(callback != null){
                    callback.onDeleteClick(record);
                }
            }
        });
        customDialog2.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delete button is the only view with id acv; any other clicked view is the row
            // itself.
            if(view.getId() == R.id.acv) {
                LoginUserRecordManager.MobileUserRecord item = (LoginUserRecordManager.MobileUserRecord) view.getTag();
                showDeleteDialog(view.getContext(), item);
            }else {
                LoginUserRecordManager.MobileUserRecord item = (LoginUserRecordManager.MobileUserRecord) view.getTag();
                if (callback != null) {
                    callback.onItemClick(item);
                }
            }
        }
    };

    public void setRecords(ArrayList<LoginUserRecordManager.MobileUserRecord> data){
        records.clear();
        records.addAll(data);
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Caches the three view lookups so binding doesn't search the layout each time.
     */
    public static class RVHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView mobileText;
        ImageView deleteButton;
        public RVHolder(@NonNull View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.jn);
            mobileText = itemView.findViewById(R.id.cbf);
            deleteButton = itemView.findViewById(R.id.acv);
        }
    }
}
