/*
 * Lets the user pick other days of the week to copy a time plan to. The caller launches it through
 * LAUNCHER with the current day index, which is drawn with a grey check and ignores taps. A tap on
 * any other row goes to chooseUtils.action and rebinds that row. Leaving through the title back
 * button or system back returns the picked indices with RESULT_OK, but only when at least one is
 * picked. Otherwise no result is set, and the contract yields null.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.tools.ChooseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: AlarmInputDetection的时间计划拷贝页
 */
public class AlarmInputDetectionPeriodCopyActivity extends BaseActivity {

    /**
     * The input is the day index being copied from. The output is the list of picked day indices,
     * or null when no intent or extra came back.
     */
    public static ActivityResultContract<Integer, List<Integer>> LAUNCHER = new ActivityResultContract<Integer, List<Integer>>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
            Intent intent = new Intent(context, AlarmInputDetectionPeriodCopyActivity.class);
            intent.putExtra(WEEK_DAY_KEY, integer);
            return intent;
        }

        @Override
        public List<Integer> parseResult(int i, @Nullable Intent intent) {
            if (intent != null && intent.hasExtra(WEEK_DAY_KEY)) {
                return intent.getIntegerArrayListExtra(WEEK_DAY_KEY);
            }
            return null;
        }
    };

    /**
     * The same key carries the source day in and the picked list out.
     */
    private final static String WEEK_DAY_KEY = "week_day_k";
    private RecyclerView recyclerView;

    /**
     * The row index of the source day. It stays 0 when no extra is given.
     */
    private int currentWeekDay = 0;
    private ChooseUtils chooseUtils = new ChooseUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.homeUserBackground), getColorIntByRes(R.color.progressBlackBackground));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myls_activity_alarm_input_detection_period_copy);
        getBaseRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setTitleContent(R.string.copy_to);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.homeUserBackground);
        getCustomTitleView().setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseUtils.getChoosePosition().size() > 0) {
                    Intent intent = new Intent();
                    // putIntegerArrayListExtra needs an ArrayList, so the list from chooseUtils is
                    // cast.
                    intent.putIntegerArrayListExtra(WEEK_DAY_KEY, (ArrayList<Integer>) chooseUtils.getChoosePosition());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra(WEEK_DAY_KEY)) {
            currentWeekDay = intent.getIntExtra(WEEK_DAY_KEY, 0);
        }
        // Seven matches getItemCount, one slot per weekday row.
        chooseUtils.setMaxLength(7);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.week_day_list);
        // Rows are inflated with a null parent, so they have no layout params. RecyclerView then
        // asks for defaults, and this override makes those defaults full width instead of
        // wrap_content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter());
    }

    @Override
    public void onBackPressed() {
        // Same result logic as the title back button. With nothing picked, the default back
        // handling finishes without setting a result.
        if (chooseUtils.getChoosePosition().size() > 0) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra(WEEK_DAY_KEY, (ArrayList<Integer>) chooseUtils.getChoosePosition());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = View.inflate(AlarmInputDetectionPeriodCopyActivity.this, R.layout.myls_copy_week_item_layout, null);
            ViewHolder mViewHolder = new ViewHolder(view);
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The position is stored on the row view so the click listener in ViewHolder can read
            // it back.
            viewHolder.itemView.setTag(i);
            // DateUtils takes Calendar day constants, which start at 1 for Sunday. So row 0 is
            // Sunday and row 6 is Saturday.
            viewHolder.weekTextView.setText(DateUtils.getDayOfWeekString(i + 1, DateUtils.LENGTH_MEDIUM));
            // The source day always shows the grey check, whatever chooseUtils holds for it.
            if (i == currentWeekDay) {
                viewHolder.chooseImageView.setImageResource(R.mipmap.checkbox_check_ash);
            } else {
                viewHolder.chooseImageView.setImageResource(chooseUtils.isChoose(i) ? R.mipmap.checkbox_check : R.mipmap.checkbox_normal);
            }
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView weekTextView;
        private ImageView chooseImageView;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            weekTextView = (TextView) itemView.findViewById(R.id.week_name);
            chooseImageView = (ImageView) itemView.findViewById(R.id.choose_status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int position = (int) v.getTag();
                        // Taps on the source day are ignored, so it never enters the result. Only
                        // the tapped row is rebound.
                        boolean isSelf = position == currentWeekDay;
                        if (!isSelf) {
                            chooseUtils.action(position);
                            recyclerView.getAdapter().notifyItemChanged(position);
                        }
                    }

                }
            });
        }
    }


}
