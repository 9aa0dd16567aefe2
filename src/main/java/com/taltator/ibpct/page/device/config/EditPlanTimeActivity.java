/*
 * Edits one recording-plan entry that is passed in and returned as an int array through LAUNCHER.
 * Index 0 holds the start and index 1 the end, both in minutes of the day, and index 2 holds the
 * selected record type. Tapping the time row opens SelectTimeDialogFragment seeded from the array,
 * and onSelectTime validates the choice and writes it back; tapping a type row writes that row's
 * type to index 2. showContent loads the list of types from deviceConfig, and the save button
 * returns the edited array only if something changed.
 */
package com.taltator.ibpct.page.device.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.SelectTimeDialogFragment;
import com.taltator.ibpct.view.MyLinearLayoutManager;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditPlanTimeActivity extends BaseDeviceConfigActivity
        implements SelectTimeDialogFragment.SelectTimeListener {

    private final static String DATA_KEY = "data_k";

    // [00:00, 24:00, 3]
    public static ActivityResultContract<int[], int[]> LAUNCHER = new ActivityResultContract<int[], int[]>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, int[] input) {
            Intent requester = new Intent(context, EditPlanTimeActivity.class);
            requester.putExtra(DATA_KEY, input);
            return requester;
        }

        @Override
        public int[] parseResult(int resultCode, @Nullable Intent intent) {
            if (intent != null && intent.hasExtra(DATA_KEY)) {
                return intent.getIntArrayExtra(DATA_KEY);
            } else {
                return null;
            }
        }
    };

    private int[] data;
    private int[] types;
    private TextView timeTextView;
    private RecyclerView recyclerView;
    /**
     * A valid time pick or a tap on a type row sets this to true, and nothing sets it back to
     * false.
     */
    private boolean hasChanged = false;
    private SelectTimeDialogFragment selectTimeDialogFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_edit_plan_time);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(getString(R.string.edit_time_value));
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleRightContent(getString(R.string.save));
        getCustomTitleView().getTitleRightContentTextView().setOnClickListener(view -> {
            if (hasChanged) {
                Intent intent = new Intent();
                intent.putExtra(DATA_KEY, data);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        });
        // The dialog callback and the row taps edit this same array in place, and the save button
        // puts it back into the result intent.
        data = getIntent().getIntArrayExtra(DATA_KEY);
        initView();
        initViewModel();
    }

    private void initView() {
        findViewById(R.id.record_time_layout).setOnClickListener(view -> {
            if (selectTimeDialogFragment == null) {
                selectTimeDialogFragment = new SelectTimeDialogFragment();
            }
            int[] startTime = new int[2];
            int[] endTime = new int[2];

            // The stored minutes are split into hour and minute for the dialog, so 570, for
            // example, gives {9, 30}.
            parseTime(data[0], startTime);
            parseTime(data[1], endTime);

            selectTimeDialogFragment.setInitTime(startTime[0], startTime[1], endTime[0], endTime[1]);
            selectTimeDialogFragment.show(getSupportFragmentManager(), "select_time");
        });

        timeTextView = findViewById(R.id.record_time);
        recyclerView = findViewById(R.id.recyclerview);

        try {
            timeTextView.setText(parseTime(data[0]) + "-" + parseTime(data[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows are inflated without a parent and so have no layout params, and this default gives
        // each row full width and wrapped height.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter());
    }

    @Override
    public void onSelectTime(int startHour, int startMin, int endHour, int endMin, int requestCode) {
        // The seconds are used only for this comparison. A start of 00:00 is always accepted, so
        // 00:00-00:00 passes, while 08:00-08:00 or 10:00-09:00 show time_error and leave the
        // dialog open.
        int start = startHour * 60 * 60 + startMin * 60;
        int end = endHour * 60 * 60 + endMin * 60;
        if (start != 0 && start >= end) {
            showMessage(R.string.time_error);
            return;
        }
        selectTimeDialogFragment.dismiss();
        hasChanged = true;
        // The values are stored as minutes of the day, so 23:30 becomes 1410; requestCode is
        // ignored.
        data[0] = startHour * 60 + startMin;
        data[1] = endHour * 60 + endMin;
        try {
            timeTextView.setText(parseTime(data[0]) + "-" + parseTime(data[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the local names, s % 60 is the minute part and s / 60 is the hour count. hours == 0
     * with s >= 60 only happens on whole multiples of 24 hours, so 1440 prints "24:00" rather than
     * "00:00", while 0 prints "00:00" and 570 prints "09:30".
     */
    private String parseTime(int s) {
        int second = s % 60;
        int min = s / 60;
        int hours = min % 24;
        if (hours == 0 && s >= 60) {
            hours = min;
        }
        return String.format(Locale.US, "%02d:%02d", hours, second);
    }

    /**
     * Uses the same split as the String overload and writes hours into time[0] and minutes into
     * time[1], so time needs at least two slots.
     */
    private void parseTime(int s, int[] time) {
        int second = s % 60;
        int min = s / 60;
        int hours = min % 24;
        if (hours == 0 && s >= 60) {
            hours = min;
        }
        time[0] = hours;
        time[1] = second;
    }

    @Override
    public void showContent() {
        if (deviceConfig == null) {
            return;
        }
        // Expects JSON shaped like {"array":[...]} holding type numbers. Any parse problem,
        // including a missing "array", is printed and leaves types as it was.
        String stringExtra = deviceConfig.querySubAttr(-2147483539, "type");
        try {
            JSONObject jsonObject = new JSONObject(stringExtra);
            JSONArray jsonArray = jsonObject.optJSONArray("array");
            types = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                types[i] = jsonArray.optInt(i);
            }
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/storage/regular-record-property";
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(requireActivity(), R.layout.myls_type_plan_time_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Type values index this array, so each one must lie between 0 and 4, and the same
            // value also sets the image level. The check mark shows only on the row whose type
            // equals data[2], and the position is stored as the tag that the click handler in
            // ViewHolder reads.
            int[] names = new int[]{R.string.timing_type_event, R.string.alert_push, R.string.external_alarm_type_event, R.string.alert_or_external_alarm_type_event, R.string.intelligent_light};
            holder.itemView.setTag(position);
            holder.typeImageView.setImageLevel(types[position]);
            holder.typeNameTextView.setText(names[types[position]]);
            holder.chooseView.setVisibility(data[2] == types[position] ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Until showContent fills types, the list shows no rows.
            if (types == null) return 0;
            return types.length;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeImageView;
        private TextView typeNameTextView;
        private View chooseView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            typeImageView = itemView.findViewById(R.id.type_time);
            typeNameTextView = itemView.findViewById(R.id.time_value);
            chooseView = itemView.findViewById(R.id.choose_item);

            // A tap copies that row's type into data[2], marks the edit as changed and refreshes
            // the whole list so the check mark moves to the tapped row.
            itemView.setOnClickListener(view -> {
                int position = (int) view.getTag();
                data[2] = types[position];
                hasChanged = true;
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

}
