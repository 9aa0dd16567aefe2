/*
 * Shows a bottom-anchored dialog with a vertically snapping list of options, padded with a blank
 * entry at each end, where the row whose text overlaps a fixed highlight view counts as chosen.
 * setOptionsList stores an unpadded copy and a padded display copy and remembers the current
 * content, which onResume looks up to set the starting row. While scrolling, onScrolled compares
 * rectangles to update choosePosition and re-binds the old and new rows so their colours swap. The
 * confirm button turns the padded index back into a caller index and reports it with the request
 * code.
 */
package com.taltator.ibpct.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.tools.AndroidUnitUtils;

import java.util.ArrayList;
import java.util.List;

//下方弹出列表选项
public class ListOptionsDialogFragment extends BaseDialogFragment {
    /**
     * Padded display list read directly by the adapter; each entry is shown via toString, e.g. [A,
     * B, C] is held as ["", A, B, C, ""].
     */
    private final List optionsList = new ArrayList();
    /**
     * Indexes here match the positions reported by onOption.
     */
    private final List optionsListBackup = new ArrayList();//备份用来提供正确的选项
    /**
     * Echoed back unchanged in every onOption call.
     */
    private int requestCode = 200;
    //列表中第一项和最后一项是空白的
    private static final int FIRST_POSITION = 1;
    private RecyclerView recyclerView;
    private OptionsListener listener;
    /**
     * Index into the padded list, not the caller's list; 1 is the first real option.
     */
    private int choosePosition = FIRST_POSITION;
    /**
     * Highlight band whose on-screen rectangle decides which row is chosen.
     */
    private View chooseViewBackgroundView;
    /**
     * Matched against entries by toString in onResume.
     */
    private Object currentContent = null;

    public interface OptionsListener {
        void onOption(int position, int requestCode);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host implements the interface it replaces any listener set earlier; otherwise the
        // cast failure is swallowed and the earlier listener stays.
        try {
            listener = (OptionsListener) context;
        } catch (Exception ignore) {
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    public void setOptionsList(List optionsList, int current) {
        if (optionsList != null) {
            // An out-of-range index falls back to item 0, e.g. current 5 on a three-item list
            // selects the first item.
            if (current >= 0 && current < optionsList.size()) {
                setOptionsList(optionsList, optionsList.get(current));
            } else {
                setOptionsList(optionsList, optionsList.get(0));
            }
        }
    }

    /**
     * 设置列表和当前选中项
     *
     * @param currentContent 当前选择的内容
     */
    public <T> void setOptionsList(@Nullable List<T> optionsList, T currentContent) {
        // A null list is ignored and the previous contents stay.
        if (optionsList != null) {
            this.currentContent = currentContent;
            optionsListBackup.clear();
            optionsListBackup.addAll(optionsList);
            this.optionsList.clear();
            this.optionsList.add("");
            this.optionsList.addAll(optionsList);
            this.optionsList.add("");
            // Before onCreateView there is no adapter yet; it reads the lists when it is created.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public List getOptionsList() {
        return optionsListBackup;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_btv_list_options_layout, null);
        chooseViewBackgroundView = view.findViewById(R.id.choose_position_bg);
        view.findViewById(R.id.cancel).setOnClickListener(view1 -> {
            dismiss();
        });
        view.findViewById(R.id.sure).setOnClickListener(view1 -> {
            dismiss();
            if (listener != null) {
                // Subtracting the leading blank maps the padded index to the caller's index, e.g.
                // choosePosition 3 reports 2.
                listener.onOption(choosePosition - FIRST_POSITION, requestCode);
            }
        });
        recyclerView = view.findViewById(R.id.options_list);
        // Rows are inflated without a parent, so RecyclerView asks the layout manager for default
        // params; this override makes them full width and wrap height.
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(requireContext()) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                        ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
            }
        };
        verticalLayoutManager.setSmoothScrollbarEnabled(true);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(verticalLayoutManager);
        // Snaps so that a single row settles in the centre after a drag or fling.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //遍历
                final int oldPosition = choosePosition;
                Rect chooseRect = new Rect();
                // Item rectangles below are also in screen coordinates, so the two can be
                // compared.
                chooseViewBackgroundView.getGlobalVisibleRect(chooseRect);
                View itemView;
                Rect itemVisible = new Rect();
                // The upper bound is exclusive, so the last visible row is not checked.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i < layoutManager.findLastVisibleItemPosition(); i++) {
                    itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        // Measures the row's text view rather than the whole row.
                        itemView = itemView.findViewById(R.id.options_text);
                        if (itemView != null) {
                            itemView.getGlobalVisibleRect(itemVisible);
                            // Either rectangle may contain the other; the first match wins, and
                            // with no match choosePosition keeps its old value.
                            if (chooseRect.contains(itemVisible) || itemVisible.contains(chooseRect)) {
                                choosePosition = i;
                                break;
                            }
                        }
                    }
                }
                if (oldPosition != choosePosition) {
                    // Adapter notifications issued inside a scroll callback can throw
                    // IllegalStateException, so the re-bind is posted 10 ms later and any
                    // exception is swallowed.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // choosePosition is read when the runnable runs, so it reflects
                                // any later scroll.
                                recyclerView.getAdapter().notifyItemChanged(oldPosition);
                                recyclerView.getAdapter().notifyItemChanged(choosePosition);
                            } catch (Exception ignore) {
                            }
                        }
                    }, 10);
                }
            }
        });
        OptionsAdapter adapter = new OptionsAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the view has been created.
        if (recyclerView != null) {
            for (int i = 0; i < optionsList.size(); i++) {
                // Comparison is by toString and stops at the first equal entry, so duplicates
                // resolve to the earliest one.
                if (TextUtils.equals(currentContent.toString(), optionsList.get(i).toString())) {
                    choosePosition = i;
                    // Scrolls to the row before the match, e.g. a match at padded index 2 scrolls
                    // to 1.
                    recyclerView.scrollToPosition(i - 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Takes the larger of 37.5% of the screen height or 258dp, e.g. on a 2000 px screen at
        // density 3 that is max(750, 774) = 774 px.
        p.height = Math.max((int) (displayMetrics.heightPixels * 0.375), AndroidUnitUtils.dp2px(requireContext(), 258));
        p.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(p);
    }

    class OptionsAdapter extends RecyclerView.Adapter<OptionsViewHolder> {
        @NonNull
        @Override
        public OptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(requireContext(), R.layout.myls_options_item_layout, null);
            return new OptionsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionsViewHolder holder, int position) {
            String content = optionsList.get(position).toString();
            holder.optionsTextView.setText(content);
            boolean isChoose = position == choosePosition;
            // Blank padding rows keep the layout's text size.
            if(!TextUtils.isEmpty(content)) {
                holder.optionsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            // The chosen row uses the dark text colour and every other row uses the hint colour.
            if (isChoose) {
                holder.optionsTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack));
            } else {
                holder.optionsTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.hintText));
            }
        }

        @Override
        public int getItemCount() {
            // Includes the two blank padding rows.
            return optionsList.size();
        }
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder {
        private TextView optionsTextView;

        public OptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            optionsTextView = itemView.findViewById(R.id.options_text);
        }
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog3;
    }
}
