/*
 * Shows a free cloud package from values given through the setters, which onCreateView reads once
 * when it inflates the layout. They must therefore be set before the view is created, and later
 * calls do not change a dialog already shown. Claim calls the listener, if one is set, and leaves
 * dismissal to it, while close dismisses directly.
 */
package com.taltator.ibpct.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.ibpct.R;

/**
 * Offers a free cloud package: its storage, how many devices it covers and for how many days.
 * The claim button reports to the listener; the caller dismisses.
 */
public class CloudFreePackageDialogFragment extends BaseDialogFragment {
    private OnClaimListener listener;
    /**
     * With these defaults an unset size or day shows as empty text and an unset device count as 0
     * in its formatted line.
     */
    private String packageSize = "";
    private int deviceNum;
    private String day = "";
    /**
     * The title is shown unless setNeedTitle(false) is called; GONE also removes the space it
     * takes.
     */
    private boolean needTitle = true;

    public void setListener(OnClaimListener listener) {
        this.listener = listener;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_cloud_free_package, container, false);
        view.findViewById(R.id.free_package_title).setVisibility(needTitle ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.free_package_size)).setText(packageSize);
        ((TextView) view.findViewById(R.id.free_package_device_num)).setText(getString(R.string.free_package_device_num, deviceNum));
        ((TextView) view.findViewById(R.id.free_package_day)).setText(getString(R.string.free_package_days, day));
        // Without a listener the claim button does nothing and the dialog stays open.
        view.findViewById(R.id.free_package_claim).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClaim();
            }
        });
        view.findViewById(R.id.free_package_close).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface OnClaimListener {
        void onClaim();
    }
}
