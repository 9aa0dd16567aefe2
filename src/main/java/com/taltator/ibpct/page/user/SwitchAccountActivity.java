/*
 * Lists the saved login records from the local database in a paged RecyclerView and lets the user
 * switch to one of them, delete records, or open the add-account screen. The title bar's right
 * button flips editorModel. That flag decides the row count, the row types and whether delete
 * buttons show, and each flip is followed by a full rebind. Tapping a record chains logout, login
 * and device-list workers. The login work's final state then either sends the user to
 * LoginActivity or marks the login status and refreshes the row of the previously active account.
 * Each creation also enqueues a worker that refreshes user icons.
 */
package com.taltator.ibpct.page.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.WarningDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.LoginRecordInfo;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.worker.LoginWork;
import com.taltator.ibpct.worker.LogoutWork;
import com.taltator.ibpct.worker.RefreshDeviceListWork;
import com.taltator.ibpct.worker.RefreshLoginUserIconWork;

public class SwitchAccountActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Read by the adapter's row count and row types, by the row click handler and by bind; only
     * the title button changes it, and it starts in normal mode.
     */
    private boolean editorModel = false;//编辑模式
    /**
     * Created on the first delete tap and reused afterwards; the record to delete is handed over
     * through setCacheData before every show.
     */
    private WarningDialogFragment warningDialogFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SwitchAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_switch_account);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);

        getCustomTitleView().setTitleContent(R.string.change_account);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        // In normal mode the right title slot shows only the edit icon, so its text is cleared.
        getCustomTitleView().setTitleRightContent("");
        getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.message_edit, 0, 0, 0);
        // Normal mode shows the edit icon; edit mode shows the OK text with no icon. A full
        // notifyDataSetChanged follows because the row count changes by one and every row's delete
        // button depends on the mode.
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(view -> {
            if (editorModel) {
                //切换到常规模式
                editorModel = false;
                getCustomTitleView().setTitleContent(R.string.change_account);
                getCustomTitleView().setTitleRightContent("");
                getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.message_edit, 0, 0, 0);
            } else {
                //切换到编辑模式
                editorModel = true;
                getCustomTitleView().setTitleContent(R.string.edit);
                getCustomTitleView().setTitleRightContent(getString(R.string.ok_window));
                getCustomTitleView().getTitleRightContentTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);

        // Rows are inflated with a null parent and so carry no layout params; the manager then
        // uses these defaults, which give each row full width and wrapped height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new Adapter(new DiffUtil.ItemCallback<LoginRecordInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull LoginRecordInfo oldItem, @NonNull LoginRecordInfo newItem) {
                // Two records are the same row when their login account userId matches.
                return TextUtils.equals(oldItem.loginAccount.userId, newItem.loginAccount.userId);
            }

            @Override
            public boolean areContentsTheSame(@NonNull LoginRecordInfo oldItem, @NonNull LoginRecordInfo newItem) {
                // A record whose user info has not been fetched never counts as unchanged, so such
                // rows are rebound on every diff. Otherwise the nickname, the image URL and the
                // login time must all match.
                if (oldItem.userInfo == null || newItem.userInfo == null) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.userInfo.getNickName(), newItem.userInfo.getNickName())) {
                    return false;
                }
                if (!TextUtils.equals(oldItem.userInfo.getUserImgUrl(), newItem.userInfo.getUserImgUrl())) {
                    return false;
                }
                return oldItem.loginAccount.time == newItem.loginAccount.time;
            }
        });
        recyclerView.setAdapter(adapter);

        //paging分页
        AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
        // The page size is Integer.MAX_VALUE, so the records are not split into pages of any
        // practical size. Deletes made below never touch the adapter, so the list only changes
        // through this stream.
        LiveData<PagingData<LoginRecordInfo>> liveData = PagingLiveData.getLiveData(new Pager<>(
                new PagingConfig(Integer.MAX_VALUE), () -> appDatabase.loginAccountDao().loginAccountPagingSource()));
        // cachedIn ties the loaded data to the activity lifecycle, and each new PagingData is
        // submitted against that same lifecycle.
        PagingLiveData.cachedIn(liveData, getLifecycle()).observe(this, new Observer<PagingData<LoginRecordInfo>>() {
            @Override
            public void onChanged(PagingData<LoginRecordInfo> loginRecordInfoPagingData) {
                adapter.submitData(SwitchAccountActivity.this.getLifecycle(), loginRecordInfoPagingData);
            }
        });

        //拉取信息
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(RefreshLoginUserIconWork.class).build();
        WorkManager.getInstance(requireActivity()).enqueue(workRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on return so the active-account mark follows Repository's current user
        // id, for example after coming back from LoginActivity.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one row per record, plus an extra add-account row at the end in normal mode.
     */
    class Adapter extends PagingDataAdapter<LoginRecordInfo, RecyclerView.ViewHolder> {

        public Adapter(@NonNull DiffUtil.ItemCallback<LoginRecordInfo> diffCallback) {
            super(diffCallback);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 is produced only for the trailing add-account row; every other row uses
            // the account layout.
            if (viewType == 1) {
                View view = View.inflate(SwitchAccountActivity.this, R.layout.myls_switch_account_add, null);
                return new AddAccountViewHolder(view);
            } else {
                View view = View.inflate(SwitchAccountActivity.this, R.layout.myls_account_item, null);
                return new AccountViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The add-account row has no record behind it, so only account rows are bound.
            if (viewHolder instanceof AccountViewHolder) {
                LoginRecordInfo item = getItem(position);
                ((AccountViewHolder) viewHolder).bind(item);
            }
        }

        @Override
        public int getItemCount() {
            // With 3 records, normal mode gives 4 rows (positions 0 to 2 are accounts and 3 is the
            // add row), while edit mode gives 3 rows.
            int size = super.getItemCount();
            if (editorModel) {
                return size;
            }
            return size + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (editorModel) {
                return 0;
            } else {
                // Uses the extended count, so the last position is the add row, as long as not in
                // edit mode.
                if (position == getItemCount() - 1) {
                    return 1;//添加账号的Item
                } else {
                    return 0;
                }
            }
        }

        public LoginRecordInfo getItemLoginRecordInfo(int position) {
            // The bound is the extended count, so in normal mode the add row's index passes this
            // check. getItem then has no record at that index, and the catch turns its exception
            // into null. Callers must expect null.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            try {
                return getItem(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * The listeners are attached once per holder and read the record from the view tags that bind
     * sets. A recycled holder therefore always acts on the record it currently shows.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImageView;
        private TextView userNameTextView;
        private TextView accountTextView;
        private ImageView chooseView;
        private View deleteView;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            headImageView = itemView.findViewById(R.id.head_img);
            userNameTextView = itemView.findViewById(R.id.user_name);
            accountTextView = itemView.findViewById(R.id.user_email_account);
            chooseView = itemView.findViewById(R.id.choose_img);
            deleteView = itemView.findViewById(R.id.delete_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on rows do nothing in edit mode; only the delete button acts.
                    if (editorModel) {
                        return;
                    }
                    if (view.getTag() instanceof LoginRecordInfo) {
                        LoginRecordInfo loginRecordInfo = (LoginRecordInfo) view.getTag();
                        if (loginRecordInfo == null) {
                            return;
                        }
                        String curr = Repository.getInstance().getCurrentLoginUserId();
                        // Tapping the account already in use is ignored.
                        if (TextUtils.equals(curr, loginRecordInfo.loginAccount.userId)) {
                            //选中当前使用着的 忽略
                            return;
                        }
                        // A record missing either its stored account or its password cannot be
                        // logged into here, so the tap does nothing.
                        if (TextUtils.isEmpty(loginRecordInfo.loginAccount.account) || TextUtils.isEmpty(loginRecordInfo.loginAccount.password)) {
                            return;
                        }
                        toSwitchAccount(loginRecordInfo.loginAccount.account, loginRecordInfo.loginAccount.password, loginRecordInfo.loginAccount.savePassword == 1);
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof LoginRecordInfo) {
                        LoginRecordInfo loginRecordInfo = (LoginRecordInfo) view.getTag();
                        // The listener reads the dialog's cache data, not the local record. The
                        // dialog and listener are built once and reused, so a captured local would
                        // always point at the first record deleted.
                        if (warningDialogFragment == null) {
                            warningDialogFragment = new WarningDialogFragment("", getString(R.string.delete_tips));
                            warningDialogFragment.setWarningDialogListener(new WarningDialogFragment.WarningDialogListener() {
                                @Override
                                public void onWarningDialogSure() {
                                    if (warningDialogFragment.getCacheData() instanceof LoginRecordInfo) {
                                        LoginRecordInfo loginRecordInfo = (LoginRecordInfo) warningDialogFragment.getCacheData();
                                        if (loginRecordInfo != null) {
                                            // The delete runs on a new thread off the main thread.
                                            // The list update arrives later through the paging
                                            // stream.
                                            new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().delete(loginRecordInfo.loginAccount)).start();
                                        }
                                    }
                                }
                            });
                        }
                        warningDialogFragment.setCacheData(loginRecordInfo);
                        warningDialogFragment.show(getSupportFragmentManager(), "show_del");
                    }
                }
            });
        }

        public void bind(LoginRecordInfo loginRecordInfo) {
            itemView.setTag(loginRecordInfo);
            deleteView.setTag(loginRecordInfo);
            chooseView.setVisibility(View.VISIBLE);
            // The delete button shows only in edit mode. For the active account it becomes
            // INVISIBLE rather than GONE, which keeps its space but offers no way to delete that
            // account.
            deleteView.setVisibility(editorModel ? View.VISIBLE : View.GONE);

            // A record whose user info has not been fetched yet shows its login account.
            // Without a nickname, the email address is shown instead.
            if (loginRecordInfo.userInfo == null) {
                userNameTextView.setText(loginRecordInfo.loginAccount.account);
                accountTextView.setText(loginRecordInfo.loginAccount.account);
            } else {
                if (!TextUtils.isEmpty(loginRecordInfo.userInfo.getNickName())) {
                    userNameTextView.setText(loginRecordInfo.userInfo.getNickName());
                } else {
                    userNameTextView.setText(loginRecordInfo.userInfo.getEmailAddr());
                }
                accountTextView.setText(loginRecordInfo.userInfo.getEmailAddr());
            }
            String curr = Repository.getInstance().getCurrentLoginUserId();
            boolean isActive = TextUtils.equals(curr, loginRecordInfo.loginAccount.userId);
            if (editorModel && isActive) {
                deleteView.setVisibility(View.INVISIBLE);
            }
            // Only the record whose userId equals the current login user id gets the active radio
            // image; all others show the normal checkbox.
            chooseView.setImageResource(isActive ? R.mipmap.radio_active : R.mipmap.checkbox_normal);
            // A record without user info passes a null model to Glide, which ends in the default
            // user image set as the error drawable.
            Glide.with(SwitchAccountActivity.this).load(loginRecordInfo.userInfo != null ? loginRecordInfo.userInfo.getUserImgUrl() : null).error(R.mipmap.command_user_default).into(headImageView);
        }
    }

    class AddAccountViewHolder extends RecyclerView.ViewHolder {
        public AddAccountViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.add_account).setOnClickListener(view -> {
                LoginActivity.startAddAccount(SwitchAccountActivity.this);
            });
        }
    }

    /**
     * Queues the work to log out, log in with the given stored credentials and refresh the device
     * list, then reacts to how the login step finishes.
     */
    private void toSwitchAccount(String account, String password, boolean savePassword) {
        OneTimeWorkRequest logoutWork = new OneTimeWorkRequest.Builder(LogoutWork.class).build();//清空当前的缓存

        //登录指定账号
        OneTimeWorkRequest loginWork = new OneTimeWorkRequest.Builder(LoginWork.class).
                setInputData(new Data.Builder().putString("login_account", account).putString("login_password", password).putBoolean("check_md5", false).putBoolean("save_password_status", savePassword).build()).build();

        //拉去设备列表
        OneTimeWorkRequest refreshDeviceListWorkRequest = new OneTimeWorkRequest.Builder(RefreshDeviceListWork.class).build();//更新设备列表

        showLoading();
        // Captured before the chain starts, so after a successful switch it still names the
        // previous account and can locate that account's row.
        String currentId = Repository.getInstance().getCurrentLoginUserId();
        // The three requests run strictly in order. If one fails, WorkManager marks the requests
        // after it as failed too, so a failed logout also ends the login work unsuccessfully.
        WorkManager.getInstance(requireActivity()).beginWith(logoutWork).then(loginWork).then(refreshDeviceListWorkRequest).enqueue();
        // Only the login request is observed. The loading indicator is dismissed once login
        // finishes, even while the device-list refresh may still be running.
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(loginWork.getId()).observe(SwitchAccountActivity.this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so the spinner is
                // dismissed in every terminal case.
                if (workInfo.getState().isFinished()) {
                    dismissLoading();
                    // Any terminal state other than success hands the account to LoginActivity so
                    // the user can log in again by hand.
                    if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                        //切换失败
                        LoginActivity.startWithAccountAddAccount(requireActivity(), account);
                    } else {
                        //切换成功
                        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().setLoginStatus(1);
                        if (adapter != null) {
                            // Searches for the previous account's row and rebinds it to clear its
                            // active mark. After 200 ms the list scrolls back to the top. The loop
                            // stops at the first match, and the add row yields null and is
                            // skipped.
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                LoginRecordInfo itemRecordInfo = adapter.getItemLoginRecordInfo(i);
                                if (itemRecordInfo != null && TextUtils.equals(currentId, itemRecordInfo.loginAccount.userId)) {
                                    //刷新原账号的item
                                    adapter.notifyItemChanged(i);
                                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(0), 200);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
