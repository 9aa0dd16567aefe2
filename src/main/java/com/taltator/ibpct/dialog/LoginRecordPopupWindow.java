/*
 * Shows a dropdown that suggests stored accounts matching typed input. setData keeps the records
 * with loginType 1 as the source, and inputFilter rebuilds the visible suggestions from that
 * source, resizes the list and reports whether to show it. A row tap dismisses the popup and
 * passes the account to the listener. A delete tap removes the row locally and reports it.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.tools.AndroidUnitUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginRecordPopupWindow {
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Source records, replaced on each setData call.
     */
    private List<LoginAccount> histories = new ArrayList<>();
    /**
     * Suggestions the adapter shows, rebuilt on each inputFilter call.
     */
    private List<String> localHistory = new ArrayList<>();
    private LoginHistoryListener loginHistoryListener;
    private LoginHistoryAdapter adapter;

    public LoginRecordPopupWindow(Context context, int width) {
        // The application context is kept for later row inflation and dp conversion; the popup
        // layout itself is inflated with the given context.
        this.context = context.getApplicationContext();
        View historyView = View.inflate(context, R.layout.myls_dialog_login_history, null);
        recyclerView = historyView.findViewById(R.id.history_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new LoginHistoryAdapter();
        recyclerView.setAdapter(adapter);
        // Width comes from the caller; the height wraps until inputFilter sets the list height.
        popupWindow = new PopupWindow(historyView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLoginHistoryListener(LoginHistoryListener loginHistoryListener) {
        this.loginHistoryListener = loginHistoryListener;
    }

    public void show(View anchor) {
        // Drops below the anchor with no offset, aligned by Gravity.CENTER.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0, Gravity.CENTER);
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns true only when some account contains the input and no account equals it, e.g.
     * accounts [abc, abd] with input "ab" give two suggestions and true.
     */
    public boolean inputFilter(String input) {
        // Cleared before the early returns, so those paths leave no stale suggestions, though the
        // adapter is not notified on them.
        localHistory.clear();
        input = input.trim();
        if(TextUtils.isEmpty(input)){
            return false;
        }
        for (LoginAccount loginAccount : histories) {
            if (TextUtils.equals(loginAccount.account,input)) {
                // An exact match ends the scan at once, returning false without resizing or
                // refreshing the list.
                return false;
            }
                if (loginAccount.account != null && loginAccount.account.contains(input)) {
                    localHistory.add(loginAccount.account);
                }
        }

        if (adapter != null) {
            final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Caps the list at four 40dp rows, e.g. 2 matches give 80dp, 6 give 160dp, and 0 give
            // a height of 0.
            if(localHistory.size() > 4){
                params.height = AndroidUnitUtils.dp2px(context, 40 * 4);
            }else {
                params.height = AndroidUnitUtils.dp2px(context, 40 * localHistory.size());
            }
            recyclerView.setLayoutParams(params);
            adapter.notifyDataSetChanged();
        }
        return localHistory.size() > 0;
    }

    public void setData(List<LoginAccount> loginRecords) {
        histories.clear();
        for (LoginAccount item : loginRecords) {
            // Null entries and other login types are skipped; suggestions are not rebuilt until
            // the next inputFilter call.
            if (item != null && 1 == item.loginType) {
                histories.add(item);
            }
        }
    }

    public interface LoginHistoryListener {
        void clickItem(String str);

        void deleteItem(String str);
    }

    class LoginHistoryAdapter extends RecyclerView.Adapter<LoginHistoryAdapter.ViewHolder> {

        @Override
        @NonNull
        public LoginHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row keeps its XML layout
            // params.
            View view = LayoutInflater.from(context).inflate(R.layout.myls_login_history_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LoginHistoryAdapter.ViewHolder holder, int position) {
            holder.accountText.setText(localHistory.get(position));
            // The account travels in the view tag, so the click handlers read the row's current
            // account instead of a captured position.
            holder.delImg.setTag(localHistory.get(position));

            holder.layout.setTag(localHistory.get(position));
            holder.delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, nothing is removed.
                    if (loginHistoryListener != null) {
                        Object account = view.getTag();
                        if (account instanceof String) {
                            int i = 0;
                            // The loop has no break, so i ends at the last equal entry, and stays
                            // 0 if there is none; it must be found before the removal below.
                            for (int i1 = 0; i1 < localHistory.size(); i1++) {
                                if (localHistory.get(i1).equals(account)) {
                                    i = i1;
                                }
                            }
                            localHistory.remove(account);
                            notifyItemRemoved(i);
                            loginHistoryListener.deleteItem((String) account);
                        }
                    }
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses even when no listener is set.
                    popupWindow.dismiss();
                    if (loginHistoryListener != null) {
                        Object account = view.getTag();
                        if (account instanceof String) {
                            loginHistoryListener.clickItem((String) account);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return localHistory.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView accountText;
            ImageView delImg;
            LinearLayout layout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                accountText = itemView.findViewById(R.id.str);
                delImg = itemView.findViewById(R.id.del);
                layout = itemView.findViewById(R.id.history_layout);
            }
        }
    }
}
