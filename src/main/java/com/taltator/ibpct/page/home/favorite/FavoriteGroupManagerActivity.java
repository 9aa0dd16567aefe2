/*
 * Lists the favourite groups stored in the local Room database and lets the user add, rename or
 * delete them. A LiveData query of every group with its items drives showGroups, which rebuilds
 * all rows on each change. Because of that, the inserts, renames and deletes done on worker
 * threads appear without an explicit refresh. Tapping a row opens the shared options dialog, which
 * carries the tapped group as its cache data. Both rename and add go through editName.
 */
package com.taltator.ibpct.page.home.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.ListDialog;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.FavoriteGroup;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.FavoriteGroupAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The favourites groups (kept on the phone): create one, and rename or delete one from its row.
 * The default group can be renamed but not deleted; deleting a group removes its favourites.
 */
public class FavoriteGroupManagerActivity extends BaseActivity {
    /**
     * Option indices are positions in the list given to the dialog: rename is always first and
     * delete second. A default group's list holds only rename, so it can never yield
     * OPTION_DELETE.
     */
    private static final int OPTION_RENAME = 0;
    private static final int OPTION_DELETE = 1;
    private LinearLayout groupListLayout;
    /**
     * One dialog instance is reused for every row; showOptions resets its options, cached group
     * and listener before each show.
     */
    private final ListDialog optionsDialog = new ListDialog();

    public static void start(Context context) {
        context.startActivity(new Intent(context, FavoriteGroupManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_hs_activity_favorite_group_manager);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.favorites_group_manager);
        groupListLayout = findViewById(R.id.group_list);
        findViewById(R.id.add_group).setOnClickListener(v -> editName(null));
        // Observed with this activity as owner, so updates arrive on the main thread and stop when
        // the activity is destroyed.
        AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().favoriteAllLiveData().observe(this, this::showGroups);
    }

    private void showGroups(List<FavoriteAll> groups) {
        // Clearing first keeps rows from piling up, since every emission carries the full list; a
        // null list leaves the screen empty.
        groupListLayout.removeAllViews();
        if (groups == null) {
            return;
        }
        String userId = Repository.getInstance().getCurrentLoginUserId();
        for (FavoriteAll all : groups) {
            FavoriteGroup group = all.favoriteGroup;
            // For example, a group with three items, one of which has source 1 and another user's
            // id, shows a count of 2.
            int count = 0;
            if (all.favoriteDeviceItemList != null) {
                for (FavoriteDeviceItem item : all.favoriteDeviceItemList) {
                    // Bound-device favourites of other accounts are not counted, as on the home list.
                    if (item.getSource() != 1 || TextUtils.equals(userId, item.getUserId())) {
                        count++;
                    }
                }
            }
            View row = View.inflate(this, R.layout.myls_favorite_manager_item, null);
            // The row is inflated without a parent, so its layout params are set here to fill the
            // width.
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) row.findViewById(R.id.group_title)).setText(FavoriteGroupAdapter.favoriteGroupName(this, group));
            ((TextView) row.findViewById(R.id.current_group_name)).setText("" + count);
            // The lambda captures this row's group, so each row opens the options for its own
            // group.
            row.setOnClickListener(v -> showOptions(group));
            groupListLayout.addView(row);
        }
    }

    private void showOptions(FavoriteGroup group) {
        if (group.getDefaultSystem() == 1) {
            optionsDialog.setOptionsList(Arrays.asList(getString(R.string.rename_group)));
        } else {
            optionsDialog.setOptionsList(Arrays.asList(getString(R.string.rename_group), getString(R.string.delete_group)));
        }
        // The group travels with the dialog and is read back in the listener rather than captured.
        optionsDialog.setCacheData(group);
        optionsDialog.setListener((option, requestCode) -> {
            FavoriteGroup chosen = (FavoriteGroup) optionsDialog.getCacheData();
            if (option == OPTION_RENAME) {
                editName(chosen);
            } else if (option == OPTION_DELETE) {
                // Runs on a worker thread because it writes to the database.
                new Thread(() -> {
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // One transaction, so the items and their group are removed together; if
                    // either step throws, neither change is kept.
                    appDatabase.runInTransaction(() -> {
                        List<FavoriteDeviceItem> items = appDatabase.favoriteDao().favoriteDeviceItemList(chosen.getId());
                        if (items != null && !items.isEmpty()) {
                            appDatabase.favoriteDao().deleteFavoriteDeviceItem(items);
                        }
                        appDatabase.favoriteDao().deleteFavoriteGroup(chosen.getId());
                    });
                }).start();
            }
        });
        optionsDialog.show(getSupportFragmentManager(), "favorite_group_options");
    }

    /** Creates a group (group null) or renames one; an empty or taken name is refused. */
    private void editName(FavoriteGroup group) {
        EditValueDialogFragment dialog = new EditValueDialogFragment();
        dialog.setTitle(getString(group == null ? R.string.add_group : R.string.rename_group));
        dialog.setEditTextHint(getString(R.string.please_input_group_name));
        dialog.setDefaultEditName(group == null ? "" : group.getGroupName());
        // Returns false for an empty name and true otherwise. The taken-name check runs later on
        // the worker thread, after true has already been returned.
        dialog.setListener(value -> {
            if (TextUtils.isEmpty(value)) {
                showMessage(R.string.please_input_group_name);
                return false;
            }
            new Thread(() -> {
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                // A positive count from checkGroupName stops both create and rename. The message
                // is posted to the main thread because this code runs on a worker.
                if (appDatabase.favoriteDao().checkGroupName(value) > 0) {
                    runOnUiThread(() -> showMessage(R.string.group_name_exists));
                    return;
                }
                if (group == null) {
                    // New groups are built with only a name set; every other field keeps
                    // FavoriteGroup's defaults.
                    FavoriteGroup newGroup = new FavoriteGroup();
                    newGroup.setGroupName(value);
                    appDatabase.favoriteDao().insert(newGroup);
                } else {
                    appDatabase.favoriteDao().setGroupName(group.getId(), value);
                }
            }).start();
            return true;
        });
        dialog.show(getSupportFragmentManager(), "favorite_group_name");
    }
}
