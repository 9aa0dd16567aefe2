/*
 * Shows the favorites menu of the live-play screen as a vertical list of favorite groups. The
 * groups are paged out of the Room database, and each row shows the group name with a red count of
 * the items visible to the logged-in account. From a row the user can toggle the channel currently
 * chosen in the activity-scoped PlayViewModel in or out of that group, or replace the stored play
 * list with the group's devices. Both actions run on new threads and write straight to the
 * database, so the menu refreshes through the paging source and not through direct adapter edits.
 * The click handlers use playViewModel, which is only assigned in onViewCreated.
 */
package com.taltator.ibpct.page.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.paging.PagingLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.EditValueDialogFragment;
import com.taltator.ibpct.dialog.ToastDialogFragment;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.DeviceInfo;
import com.taltator.ibpct.model.room.entity.FavoriteAll;
import com.taltator.ibpct.model.room.entity.FavoriteDeviceItem;
import com.taltator.ibpct.model.room.entity.IpDirectDevice;
import com.taltator.ibpct.model.room.entity.SNDeviceInfo;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.page.home.favorite.FavoriteGroupManagerActivity;
import com.taltator.ibpct.play.PlayViewModel;
import com.taltator.ibpct.player.PlayerItem;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LinkTextViewUtils;
import com.taltator.ibpct.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveFavoritesMenuFragment extends BaseFragment {
    private RecyclerView favoritesMenuRecyclerView;
    private FavoritesAdapter favoritesAdapter;
    /**
     * Activity-scoped and shared with the play screen, so the chosen position, player list and
     * play type read here are the ones that screen uses. It stays null until onViewCreated runs.
     */
    private PlayViewModel playViewModel;
    private EditValueDialogFragment addFavoritesGroupEditValueDialogFragment;
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.myls_live_favorites_menu_fg_layout,null);
        view.findViewById(R.id.group_editor).setOnClickListener(view1 -> {
            FavoriteGroupManagerActivity.start(requireActivity());
        });
        view.findViewById(R.id.close_favorites_menu).setOnClickListener(view1 -> {
            // Closing is done by publishing NONE_MENU to the shared menu-type LiveData, not by
            // removing the fragment here.
            playViewModel.getShowMenuTypeLiveData().setValue(PlayViewModel.NONE_MENU);
        });
        favoritesMenuRecyclerView = view.findViewById(R.id.favorites_group_recyclerView);
        favoritesAdapter = new FavoritesAdapter();
        // Rows are inflated with no parent, so they receive default layout params from the layout
        // manager. This override makes each row fill the list width and wrap its own height.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(requireContext()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favoritesMenuRecyclerView.setLayoutManager(linearLayoutManager);
        favoritesMenuRecyclerView.setAdapter(favoritesAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playViewModel = new ViewModelProvider(requireActivity()).get(PlayViewModel.class);
        // With a page size of Integer.MAX_VALUE, the first load takes every group at once. The
        // factory builds a fresh paging source each time the pager needs one.
        Pager<Integer, FavoriteAll> pager = new Pager<>(new PagingConfig(Integer.MAX_VALUE),() -> {
            return AppDatabaseIml.getInstance().getAppDatabase().favoriteDao().favoriteAllPagingSource();
        });
        LiveData<PagingData<FavoriteAll>> agsLiveData = PagingLiveData.getLiveData(pager);
        // cachedIn scopes the cached paging stream to the fragment lifecycle, while the observer
        // below is bound to the view lifecycle.
        agsLiveData = PagingLiveData.cachedIn(agsLiveData,getLifecycle());
        agsLiveData.observe(getViewLifecycleOwner(), new Observer<PagingData<FavoriteAll>>() {
            @Override
            public void onChanged(PagingData<FavoriteAll> favoriteAllPagingData) {
                // The adapter is created in onCreateView, which runs before onViewCreated. The
                // check only guards against that order failing.
                if(favoritesAdapter != null){
                    favoritesAdapter.submitData(getLifecycle(),favoriteAllPagingData);
                }
            }
        });
    }
    class FavoritesAdapter extends PagingDataAdapter<FavoriteAll, FavoritesAdapterViewHolder>{

        public FavoritesAdapter() {
            super(new DiffUtil.ItemCallback<FavoriteAll>() {
                @Override
                public boolean areItemsTheSame(@NonNull FavoriteAll oldItem, @NonNull FavoriteAll newItem) {
                    // Two rows are treated as the same item when their group ids are equal, so a
                    // rename updates the row in place.
                    return oldItem.favoriteGroup.getId() == newItem.favoriteGroup.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull FavoriteAll oldItem, @NonNull FavoriteAll newItem) {
                    // Contents match only when the names are equal and the device lists are either
                    // both null or both non-null with the same size. For example, a group going
                    // from 2 items to 3 is rebound, and so is one whose list turns from null to
                    // non-null.
                    if(!TextUtils.equals(oldItem.favoriteGroup.getGroupName(),newItem.favoriteGroup.getGroupName())){
                        return false;
                    }
                    if(oldItem.favoriteDeviceItemList == null && newItem.favoriteDeviceItemList == null){
                        return true;
                    }
                    if(oldItem.favoriteDeviceItemList != null && newItem.favoriteDeviceItemList != null){
                        return oldItem.favoriteDeviceItemList.size() == newItem.favoriteDeviceItemList.size();
                    }
                    return false;
                }
            });
        }
        @NonNull
        @Override
        public FavoritesAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_favorites_live_item,null);
            return new FavoritesAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FavoritesAdapterViewHolder holder, int position) {
            // getItem can return null for an item that is not loaded yet, and bind ignores null.
            FavoriteAll favoriteAll = getItem(position);
            holder.bind(favoriteAll);
        }
    }
    class FavoritesAdapterViewHolder extends RecyclerView.ViewHolder{
        private TextView groupNameTextView;
        private ImageView groupActionImageView;
        private View groupPlayView;
        public FavoritesAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            groupNameTextView = itemView.findViewById(R.id.group_title);
            groupActionImageView = itemView.findViewById(R.id.favorties_edit);
            groupPlayView = itemView.findViewById(R.id.favorites_play);
            groupActionImageView.setOnClickListener(view -> {
                // The tag is the FavoriteAll set by the last bind, so a recycled row always acts
                // on the group it currently shows.
                FavoriteAll tag = (FavoriteAll)view.getTag();
                new Thread(()->{
                    favoritesAction(tag);
                }).start();
            });
            groupPlayView.setOnClickListener(view -> {
                FavoriteAll tag = (FavoriteAll)view.getTag();
                // An empty or missing device list leaves the current play list untouched.
                if(tag.favoriteDeviceItemList == null || tag.favoriteDeviceItemList.size() <= 0){
                    return;
                }
                new Thread(()->{
                    AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                    // loc only advances when an item is added, so positions stay contiguous. With
                    // devices A, B and C where B no longer exists, A gets position 0 and C gets 1.
                    int loc = 0;
                    List<PlayerItem> playerItemList = new ArrayList<>();
                    for(FavoriteDeviceItem favoriteDeviceItem:tag.favoriteDeviceItemList){
                        PlayerItem playerItem = new PlayerItem();
                        playerItem.setPosition(loc);
                        playerItem.setDeviceId(favoriteDeviceItem.getDeviceId());
                        playerItem.setChannel(favoriteDeviceItem.getChannel());
                        // 1 = IPC, 3 = other device types
                        playerItem.setDeviceType(3);
                        playerItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                        // Source 1 is looked up among the current user's bound devices. A favorite
                        // with no matching record is skipped, not played.
                        if(favoriteDeviceItem.getSource() == 1){
                            DeviceInfo deviceInfo = appDatabase.deviceDao().queryBindDevice(Repository.getInstance().getCurrentLoginUserId(),favoriteDeviceItem.getDeviceId());
                            if(deviceInfo == null){
                                continue;
                            }
                            playerItem.setDeviceModel(deviceInfo.getDeviceModel());
                            playerItem.setDeviceType(deviceInfo.isIPC() ? 1 : 3);
                        }else if(favoriteDeviceItem.getSource() == 2){
                            IpDirectDevice ipDirectDevice = appDatabase.deviceDao().queryIpDevice(favoriteDeviceItem.getDeviceId());
                            if(ipDirectDevice == null){
                                continue;
                            }
                            playerItem.setDeviceType(ipDirectDevice.isIPC() ? 1 : 3);
                        }else if(favoriteDeviceItem.getSource() == 3){
                            SNDeviceInfo snDeviceInfo = appDatabase.deviceDao().querySNDevice(favoriteDeviceItem.getDeviceId());
                            if(snDeviceInfo == null){
                                continue;
                            }
                            playerItem.setDeviceType(snDeviceInfo.isIPC() ? 1 : 3);
                        }
                        // Each item is tagged with the view model's current play type, the same
                        // key the list itself is stored under below.
                        playerItem.setPlayType(buildPlayType(playViewModel.getPlayType()));
                        playerItem.setSource(favoriteDeviceItem.getSource());
                        playerItemList.add(playerItem);
                        loc++;
                    }
                    // The running players are closed and the stored list replaced only if at least
                    // one favorite resolved to a device.
                    if(playerItemList.size() > 0){
                        playViewModel.closeAll();
                        String playtype = buildPlayType(playViewModel.getPlayType());
                        // The list size is stored in the runtime database under the same
                        // user-and-type key as the list itself.
                        AppDatabaseIml.getInstance().getAppRuntimeDatabase().playRuntimeDao().setPlayPlayListSize(playtype,playerItemList.size());
                        // Clearing and inserting share one transaction, so a reader never sees the
                        // key's list empty or half written.
                        appDatabase.runInTransaction(()->{
                            appDatabase.playerDao().clearAll(playtype);
                            appDatabase.playerDao().insertAll(playerItemList);
                        });
                    }
                }).start();
            });
        }
        /**
         * The filtering works on a copy, so the FavoriteAll held by the paging data keeps its full
         * list. The tags, checkFavorites and the play action all still see items of other
         * accounts.
         */
        public void bind(FavoriteAll favoriteAll) {
            if(favoriteAll != null && favoriteAll.favoriteGroup != null && favoriteAll.favoriteDeviceItemList != null){
                List<FavoriteDeviceItem> favoriteDeviceItemArrayList = new ArrayList<>();
                favoriteDeviceItemArrayList.addAll(favoriteAll.favoriteDeviceItemList);
                Iterator<FavoriteDeviceItem> favoriteDeviceItemIterator = favoriteDeviceItemArrayList.iterator();
                // Bound devices of other accounts are not counted
                while (favoriteDeviceItemIterator.hasNext()){
                    FavoriteDeviceItem favoriteDeviceItem = favoriteDeviceItemIterator.next();
                    if(favoriteDeviceItem != null && favoriteDeviceItem.getSource() == 1){
                        if(!TextUtils.equals(Repository.getInstance().getCurrentLoginUserId(), favoriteDeviceItem.getUserId())){
                            favoriteDeviceItemIterator.remove();
                        }
                    }
                }
                groupActionImageView.setTag(favoriteAll);
                groupPlayView.setTag(favoriteAll);
                if(favoriteAll != null){
                    int favoritesNumber = favoriteDeviceItemArrayList.size();
                    String displayName = favoriteAll.favoriteGroup.getGroupName();
                    // A system default group (defaultSystem 1) with an empty name is shown under
                    // the localized default folder name.
                    if(TextUtils.isEmpty(favoriteAll.favoriteGroup.getGroupName()) && favoriteAll.favoriteGroup.getDefaultSystem() == 1){
                        displayName = getString(R.string.ls_MyFavoriteFolders);
                    }
                    // The three parts are concatenated, and index 1 (the count) is painted red
                    // through colorMap. For group "Home" with 2 visible items, the text reads
                    // "Home(2)" with the 2 in red.
                    String[] colorText = {displayName + "(", favoritesNumber + "", ")"};
                    Map<Integer, Integer> colorMap = new HashMap<>();
                    colorMap.put(1, getColorIntByRes(R.color.red));
                    LinkTextViewUtils.colorText(groupNameTextView, colorText, colorMap);
                    // The cancel icon tells the user that tapping will remove the current channel
                    // from this group; the edit icon means tapping will add it.
                    if (checkFavorites(favoriteAll)) {
                        groupActionImageView.setImageResource(R.mipmap.ptz_edit_cancel);
                    } else {
                        groupActionImageView.setImageResource(R.mipmap.ptz_edit);
                    }
                }
            }
        }
        /**
         * Finds the player item whose position equals the chosen position, then reports whether
         * any favorite in the unfiltered group matches it on source, device id and channel. It
         * returns false when nothing is chosen or the group list is null.
         */
        private boolean checkFavorites(FavoriteAll favoriteAll){
            boolean isFavorites = false;
            if(favoriteAll != null && favoriteAll.favoriteDeviceItemList != null){
                int playPosition = playViewModel.getCurrentChoosePosition();
                PlayerItem playing = null;
                KLog.d("debug checkFavorites position = " + playPosition);
                for (PlayerItem playerItem:playViewModel.getPlayerItemList()) {
                    if(playerItem.getPosition() == playPosition){
                        playing = playerItem;
                        break;
                    }
                }
                if(playing == null){
                    return false;
                }
                for (FavoriteDeviceItem favoriteDeviceItem:favoriteAll.favoriteDeviceItemList) {
                    if(playing.getSource() == favoriteDeviceItem.getSource() && TextUtils.equals(playing.getDeviceId(),favoriteDeviceItem.getDeviceId()) && playing.getChannel() == favoriteDeviceItem.getChannel()){
                        isFavorites = true;
                        break;
                    }
                }
            }
            return isFavorites;
        }

        /**
         * Toggles the chosen channel in this group, using the same player lookup and three-field
         * match as checkFavorites. The first matching favorite is deleted and the method returns
         * without a toast. Otherwise a new favorite is inserted for the current user with the
         * current time, and a toast names the group.
         */
        private void favoritesAction(FavoriteAll favoriteAll) {
            if(favoriteAll != null && favoriteAll.favoriteDeviceItemList != null){
                AppDatabase appDatabase = AppDatabaseIml.getInstance().getAppDatabase();
                int playPosition = playViewModel.getCurrentChoosePosition();
                PlayerItem playing = null;
                for (PlayerItem playerItem:playViewModel.getPlayerItemList()) {
                    if(playerItem.getPosition() == playPosition){
                        playing = playerItem;
                        break;
                    }
                }
                if(playing == null){
                    return;
                }
                for (FavoriteDeviceItem favoriteDeviceItem:favoriteAll.favoriteDeviceItemList) {
                    if(playing.getSource() == favoriteDeviceItem.getSource() && TextUtils.equals(playing.getDeviceId(),favoriteDeviceItem.getDeviceId()) && playing.getChannel() == favoriteDeviceItem.getChannel()){
                        appDatabase.favoriteDao().deleteFavoriteDeviceItem(favoriteDeviceItem);
                        return;
                    }
                }
                FavoriteDeviceItem favoriteDeviceItem = new FavoriteDeviceItem();
                // The device name comes from the live player at the chosen position, since the
                // PlayerItem found above carries no name.
                favoriteDeviceItem.setDeviceName(playViewModel.getPlayer(playPosition).getDevice().getDeviceName());
                favoriteDeviceItem.setDeviceId(playing.getDeviceId());
                favoriteDeviceItem.setChannel(playing.getChannel());
                favoriteDeviceItem.setFavoriteGroupId(favoriteAll.favoriteGroup.getId());
                favoriteDeviceItem.setSource(playing.getSource());
                favoriteDeviceItem.setUserId(Repository.getInstance().getCurrentLoginUserId());
                favoriteDeviceItem.setCreateTime(System.currentTimeMillis());
                appDatabase.favoriteDao().insert(favoriteDeviceItem);
                String displayName = favoriteAll.favoriteGroup.getGroupName();
                if(TextUtils.isEmpty(displayName) && favoriteAll.favoriteGroup.getDefaultSystem() == 1){
                    displayName = getString(R.string.ls_MyFavoriteFolders);
                }
                // The display name is resolved the same way as in bind, so the toast names the
                // group as the list shows it.
                String toastMessage = getString(R.string.favorite_tips) + "\"" + displayName + "\"";
                ToastDialogFragment toastDialogFragment = new ToastDialogFragment(toastMessage);
                toastDialogFragment.show(getParentFragmentManager(),"toast_dialog");
            }
        }
    }
    /**
     * Builds the key that scopes the stored play list to both the account and the play type. User
     * "u1" with type 2 gives "u1;2".
     */
    private String buildPlayType(int type){
        return Repository.getInstance().getCurrentLoginUserId() + ";" + type;
    }
}
