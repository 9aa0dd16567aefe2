/*
 * Presents a bottom-anchored payment chooser that shows a price with its currency symbol, lists
 * WeChat and PayPal as selectable rows, and requires the terms checkbox before paying. setPrice
 * stores the price and currency type, which also preselects the matching payment row. onCreateView
 * repeats that step, so values given before the view exists still show. Tapping a row moves the
 * selection with partial "choose" updates and reports the new type. The pay button dismisses the
 * dialog and passes the selected type to the listener, which is either set directly or taken from
 * the host context on attach.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.page.WebActivity;
import com.taltator.ibpct.tools.LanguageManager;
import com.taltator.ibpct.tools.LinkTextViewUtils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayOptionsDialogFragment extends BaseDialogFragment {

    public final static int PAYPAL = 1;
    public final static int WECHAT = 2;
    /**
     * Backs the rows. choosePayPosition indexes into this list, and toPay/onChoosePayType receive
     * its values.
     */
    private final List<Integer> payOptionData = new ArrayList<>();
    private int choosePayPosition = 0;
    private double price = 0;
    /**
     * Also decides the currency: WECHAT gives CNY, and any other value gives USD.
     */
    private int moneyType = 1;
    /**
     * Toggled by taps on the protocol text. Paying is blocked while this is false.
     */
    private boolean isProtocolAgree = false;
    private TextView moneyTypeTextView;
    private TextView moneyNumberTextView;
    private PayOptionsListener listener;
    private View protocolAgreeTipsView;
    private RecyclerView recyclerView;

    public void setPrice(double price, int moneyType) {
        this.price = price;
        this.moneyType = moneyType;
        showPrice();
    }

    public void setListener(PayOptionsListener listener) {
        this.listener = listener;
    }

    public PayOptionsDialogFragment() {
        payOptionData.add(WECHAT);
        payOptionData.add(PAYPAL);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host does not implement PayOptionsListener, the cast throws and the exception is
        // swallowed, so any listener given by setListener stays. If the host does implement it,
        // the host replaces that listener.
        try {
            listener = (PayOptionsListener) context;
        } catch (Exception e) {
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_pay_options_layout, null);
        recyclerView = view.findViewById(R.id.pay_options);
        moneyTypeTextView = view.findViewById(R.id.money_type);
        moneyNumberTextView = view.findViewById(R.id.money_num);
        protocolAgreeTipsView = view.findViewById(R.id.tips_dialog_view);
        protocolAgreeTipsView.setOnClickListener(v -> v.setVisibility(View.INVISIBLE));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayOptionsDialogFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With agreement, the dialog is dismissed and the listener gets the selected type,
                // for example 1 for PAYPAL. Without agreement, the tips view is shown and no
                // payment starts.
                if (isProtocolAgree) {
                    PayOptionsDialogFragment.this.dismiss();

                    if (listener != null) {
                        listener.toPay(payOptionData.get(choosePayPosition));
                    }
                } else {
                    animationShowView(protocolAgreeTipsView);
                }

            }
        });
        TextView protocolTextView = view.findViewById(R.id.protocol_link);
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing hides the tips prompt. Un-agreeing does not bring it back; it stays
                // hidden until the next pay tap without agreement. The check icon follows the flag
                // either way.
                isProtocolAgree = !isProtocolAgree;
                if (isProtocolAgree) {
                    protocolAgreeTipsView.setVisibility(View.INVISIBLE);
                }
                protocolTextView.setCompoundDrawablesWithIntrinsicBounds(isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small, 0, 0, 0);
            }
        });
        setProtocol(protocolTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT
                        , RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new Adapter());
        showPrice();
        return view;
    }

    private void setProtocol(TextView protocolTextView) {
        protocolTextView.setCompoundDrawablesWithIntrinsicBounds(isProtocolAgree ? R.mipmap.password_check_pre_big : R.mipmap.password_check_nor_small, 0, 0, 0);
        String start = getString(R.string.I_have_read_and_agree);
        String end = getString(R.string.terms_of_service);
        Map<Integer, ClickableSpan> clickableSpanHashMap = new HashMap<>();
        // The span is keyed 1, which matches the index of the terms string in the array handed to
        // linkText.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(requireActivity(), 79);
            }
        };
        clickableSpanHashMap.put(1, clickableSpan);
        LinkTextViewUtils.linkText(protocolTextView, new String[]{start, end}, clickableSpanHashMap);
    }

    /**
     * Can run before the view exists. Text only updates when both views exist and the price is
     * positive, so a zero price keeps the layout's default text, but the preselection below still
     * runs. A moneyType that is neither 1 nor 2 keeps the current selection.
     */
    private void showPrice() {
        if (moneyTypeTextView != null && moneyNumberTextView != null) {
            if (price > 0) {
                moneyTypeTextView.setText(getMoneySymbol(moneyType));
                moneyNumberTextView.setText(fmtPrice(price));
            }
        }
        // payOptionData holds WECHAT at position 0 and PAYPAL at position 1
        switch (moneyType) {
            case PAYPAL:
                choosePayPosition = 1;
                break;
            case WECHAT:
                choosePayPosition = 0;
                break;

        }
        // A full rebind, so the checkbox follows the preselected row.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Example: WECHAT (2) yields the CNY symbol, while PAYPAL (1) or any other value yields the
     * USD symbol. Either symbol is written the way the system locale from LanguageManager prints
     * it.
     */
    public String getMoneySymbol(int moneyType) {
        Currency currency = Currency.getInstance(moneyType == WECHAT ? "CNY" : "USD");
        return currency.getSymbol(getDefaultLocal());
    }

    /**
     * Whole numbers drop the decimal part: 12.0 becomes "12", while 12.5 stays "12.5" through
     * Double's default string form.
     */
    private String fmtPrice(double price) {
        long p = (long) price;
        if (price == p) {
            return String.format("%d", p);
        } else {
            return String.format("%s", price);
        }
    }

    private Locale getDefaultLocal() {
        return LanguageManager.getSystemLocale();
    }

    /**
     * Anchors the window to the bottom at full width once the dialog window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public int getTheme() {
        return R.style.OptionsDialog3;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(requireContext(), R.layout.myls_pay_options_item, null);
            return new ViewHolder(view);
        }

        /**
         * Payloads let a selection change redraw only the checkbox. With no payload, super falls
         * through to the full bind below, and an unknown payload does nothing.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (TextUtils.equals("choose", payloads.get(0).toString())) {
                    holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.checkbox_check : R.mipmap.checkbox_normal);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int payType = payOptionData.get(position);
            // The position is stored as a tag so the row's click listener knows which entry it
            // belongs to. The tag is refreshed on each full bind because holders are recycled.
            holder.itemView.setTag(position);
            if (payType == PAYPAL) {
                holder.payTypeTextView.setText(R.string.PayPal);

                // Both the absolute and the relative start drawables are set, with the relative
                // call last, so the icon sits on the start side in right-to-left layouts too.
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.paypal_icon, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.paypal_icon, 0, 0, 0);
            } else if (payType == WECHAT) {
                holder.payTypeTextView.setText(R.string.wechat);
                holder.payTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wechat_icon, 0, 0, 0);
                holder.payTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wechat_icon, 0, 0, 0);
            }
            holder.chooseStatusImageView.setImageResource(position == choosePayPosition ? R.mipmap.checkbox_check : R.mipmap.checkbox_normal);
        }

        @Override
        public int getItemCount() {
            return payOptionData.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView payTypeTextView;
        private ImageView chooseStatusImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            payTypeTextView = itemView.findViewById(R.id.pay_type_img);
            chooseStatusImageView = itemView.findViewById(R.id.status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tags come only from full binds, so a row that has not been bound yet is
                    // ignored. Both the old and the new row get a "choose" update. Tapping the
                    // chosen row again updates it twice and still reports the type.
                    if (v.getTag() instanceof Integer) {
                        int oldPosition = choosePayPosition;
                        choosePayPosition = (int) v.getTag();

                        recyclerView.getAdapter().notifyItemChanged(oldPosition, "choose");
                        recyclerView.getAdapter().notifyItemChanged(choosePayPosition, "choose");

                        if (listener != null) {
                            listener.onChoosePayType(payOptionData.get(choosePayPosition));
                        }
                    }
                }
            });
        }
    }

    /**
     * Callbacks receive the payment type values, PAYPAL (1) or WECHAT (2), not row positions.
     */
    public interface PayOptionsListener {
        void toPay(int paypayTypeal);

        void onChoosePayType(int payType);
    }
}
