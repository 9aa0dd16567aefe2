/*
 * Shows a full-width dialog that lists devices, one row per entry with the device name, its id and
 * a type icon. Callers pass a list to setUnsupportedDeviceList, either before or after the view
 * exists. The adapter reads the fragment's own copy of that list, so a later call refreshes the
 * rows in place. The close icon dismisses the dialog.
 */
package com.taltator.ibpct.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.model.room.entity.SelfCloudUnsupportedDevice;
import com.taltator.ibpct.tools.AndroidUnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotSupportDeviceListDialogFragment extends BaseDialogFragment {

    /**
     * Owned copy of the caller's list. The adapter indexes into it directly, so it is changed in
     * place rather than replaced.
     */
    private final List<SelfCloudUnsupportedDevice> unsupportedDeviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Adapter adapter;

    /**
     * Replaces the contents instead of keeping the caller's list, and null leaves it empty. Before
     * onCreateView the recycler is null, so the rows only pick up the data once the adapter is
     * first attached.
     */
    public void setUnsupportedDeviceList(List<SelfCloudUnsupportedDevice> unsupportedDeviceList) {
        this.unsupportedDeviceList.clear();
        if (unsupportedDeviceList != null) {
            this.unsupportedDeviceList.addAll(unsupportedDeviceList);
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_no_support_device_dialog_layout, null);

        recyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.close_icon).setOnClickListener((vv) -> dismiss());

        // Rows are inflated without a parent and so carry no layout params. RecyclerView then asks
        // the layout manager for defaults, which here make each row fill the width and wrap its
        // height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // Adds a 20dp gap under every row, including the last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = AndroidUnitUtils.dp2px(requireContext(), 20);
            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(new Adapter());

        return view;
    }

    /**
     * The window size is set here because the dialog window exists by the time onStart runs. The
     * width fills the window and the height wraps the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog2;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = View.inflate(requireContext(), R.layout.myls_dialog_cloud_device_list_item, null);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(unsupportedDeviceList.get(position));
        }

        @Override
        public int getItemCount() {
            return unsupportedDeviceList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView deviceTypeImageView;
        TextView deviceIdTextView;
        TextView deviceNameTextView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceTypeImageView = itemView.findViewById(R.id.device_image);
            deviceNameTextView = itemView.findViewById(R.id.device_name);
            deviceIdTextView = itemView.findViewById(R.id.device_id);
        }

        public void bind(SelfCloudUnsupportedDevice device) {
            // A null entry leaves the recycled row showing whatever it showed before.
            if (device == null) {
                return;
            }
            deviceNameTextView.setText(device.deviceName);
            deviceIdTextView.setText(device.deviceId);
            // The model is lowercased with Locale.US so the match does not depend on the device
            // locale. "IPC" and "ipc" both pick the ipc icon, "NVR" picks the nvr icon, and any
            // other model, such as "dvr", gets the wifinvr icon.
            if (TextUtils.equals("ipc", device.deviceModel.toLowerCase(Locale.US))) {
                deviceTypeImageView.setImageResource(R.mipmap.cloud_manage_ipc);
            } else if (TextUtils.equals("nvr", device.deviceModel.toLowerCase(Locale.US))) {
                deviceTypeImageView.setImageResource(R.mipmap.cloud_manage_nvr);
            } else {
                deviceTypeImageView.setImageResource(R.mipmap.cloud_manage_wifinvr);
            }
        }
    }
}
