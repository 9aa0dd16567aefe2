/*
 * Hosts the two message pages in a child NavHostFragment and switches between them from two tab
 * titles. The activated state of those titles also records which tab is shown, which the read-all
 * action uses. Shared state lives in the activity-scoped MyMsgViewModel: the menu's edit choice
 * sets its edit flag, and a refresh LiveData triggers new unread counts. Counts and read-all both
 * run as one-off WorkManager jobs, each observed through its WorkInfo LiveData until it finishes.
 */
package com.taltator.ibpct.page.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.MessageMenuDialog;
import com.taltator.ibpct.page.base.BaseFragment;
import com.taltator.ibpct.worker.GetUnreadMsgNumWorker;
import com.taltator.ibpct.worker.SetAllSystemMsgReadWorker;
import com.taltator.ibpct.worker.SetMessageReadStatusWork;

/**
 * The messages tab of the home page: event (alarm) messages and system messages, each a page of
 * its own graph (msg_tab_navigation), with their unread counts on the tab titles and the title
 * menu (edit, read all, settings).
 */
public class HomeMsgTabFragment extends BaseFragment {
    private TextView eventTabView;
    private TextView systemTabView;
    private TextView eventCountView;
    private TextView systemCountView;
    private NavController navController;
    private MyMsgViewModel myMsgViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.myls_home_msg_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventTabView = view.findViewById(R.id.msg_tab_event);
        systemTabView = view.findViewById(R.id.msg_tab_system);
        eventCountView = view.findViewById(R.id.msg_tab_event_count);
        systemCountView = view.findViewById(R.id.msg_tab_system_count);
        // The layout must hold a NavHostFragment with this id. It is looked up in the child
        // manager because it is nested inside this fragment.
        navController = ((NavHostFragment) getChildFragmentManager().findFragmentById(R.id.msg_tab_content)).getNavController();
        // Scoped to the activity, so every fragment of that activity that asks for MyMsgViewModel
        // gets this same instance and its edit and refresh LiveData.
        myMsgViewModel = new ViewModelProvider(requireActivity()).get(MyMsgViewModel.class);

        eventTabView.setOnClickListener(v -> showTab(R.id.msg_tab_event_page));
        systemTabView.setOnClickListener(v -> showTab(R.id.msg_tab_system_page));
        // The event tab starts activated; readAll chooses its worker from these flags.
        eventTabView.setActivated(true);

        view.findViewById(R.id.msg_tab_more).setOnClickListener(v -> {
            MessageMenuDialog menuDialog = new MessageMenuDialog();
            menuDialog.setListener(item -> {
                menuDialog.dismiss();
                // Menu positions: 0 turns on edit mode, 1 reads all, and any other value opens
                // message settings.
                if (item == 0) {
                    myMsgViewModel.getEditStatusLiveData().setValue(true);
                } else if (item == 1) {
                    readAll();
                } else {
                    MyMessageSettingActivity.start(requireActivity());
                }
            });
            menuDialog.show(getChildFragmentManager(), "message_menu");
        });

        // The pages ask for fresh counts after reading or deleting messages.
        myMsgViewModel.getRefreshMsgNumberLiveData().observe(getViewLifecycleOwner(), refresh -> refreshUnreadCount());
        // Counts are also fetched once on creation, independent of the observer.
        refreshUnreadCount();
    }

    private void showTab(int destination) {
        eventTabView.setActivated(destination == R.id.msg_tab_event_page);
        systemTabView.setActivated(destination == R.id.msg_tab_system_page);
        // Tapping the tab already shown only updates the highlight; otherwise the page is
        // replaced.
        if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == destination) {
            return;
        }
        // Popping up to and including the graph clears the back stack, so switching tabs
        // repeatedly does not build up a stack of pages.
        navController.navigate(destination, null, new NavOptions.Builder().setPopUpTo(R.id.msg_tab_navigation, true).build());
    }

    /**
     * Marks every message of the shown tab read on the cloud, then refreshes the counts.
     */
    private void readAll() {
        OneTimeWorkRequest request;
        // The worker is chosen by the system tab's activated flag; in any other state the event
        // worker runs.
        if (systemTabView.isActivated()) {
            request = new OneTimeWorkRequest.Builder(SetAllSystemMsgReadWorker.class).build();
        } else {
            request = new OneTimeWorkRequest.Builder(SetMessageReadStatusWork.class)
                    .setInputData(new Data.Builder().putString("set_rad_msg_key", "[]").build()).build();
        }
        showLoading();
        WorkManager.getInstance(requireContext()).enqueue(request);
        // The job is observed by its request id. The spinner ends and counts are fetched again
        // once the job reaches any finished state, whether success or failure.
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), workInfo -> {
            if (workInfo != null && workInfo.getState().isFinished()) {
                dismissLoading();
                refreshUnreadCount();
            }
        });
    }

    /**
     * Unread alarm and system counts from the cloud on the tab titles; a count of 0, or no answer
     * (e.g. logged out), shows none.
     */
    private void refreshUnreadCount() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetUnreadMsgNumWorker.class).build();
        WorkManager.getInstance(requireContext()).enqueue(request);
        WorkManager.getInstance(requireContext()).getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(), workInfo -> {
            if (workInfo == null || !workInfo.getState().isFinished()) {
                return;
            }
            boolean ok = workInfo.getState() == WorkInfo.State.SUCCEEDED;
            // ret_key carries the event count and ret_key_2 the system count, each defaulting to 0
            // if missing.
            showCount(eventCountView, ok ? workInfo.getOutputData().getLong("ret_key", 0) : 0);
            showCount(systemCountView, ok ? workInfo.getOutputData().getLong("ret_key_2", 0) : 0);
        });
    }

    private static void showCount(TextView countView, long count) {
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Example: 7 shows "7" and 150 shows "99+". A count of 0 hides the badge, though its text
        // is still set.
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
