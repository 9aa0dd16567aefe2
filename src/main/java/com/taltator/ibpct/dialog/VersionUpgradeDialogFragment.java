/*
 * Shows a version string and its notes, with update and cancel buttons. The setters store the
 * strings and also update the text views when they exist, so calls made before or after the view
 * is created both show. Update closes the dialog and then calls the host's onUpgrade if the host
 * implements UpgradeDialogListener; cancel only closes.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

/**
 * Tells of a newer app version with its notes; "update" calls the host's onUpgrade.
 */
public class VersionUpgradeDialogFragment extends BaseDialogFragment {
    private String upgradeVersion = "";
    private String upgradeContent = "";
    private UpgradeDialogListener listener;
    /**
     * Filled in onCreateView; before that, the setters only store the strings.
     */
    private TextView versionTextView;
    private TextView contentTextView;

    public VersionUpgradeDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and update then only
        // closes the dialog.
        if (context instanceof UpgradeDialogListener) {
            listener = (UpgradeDialogListener) context;
        }
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
        if (versionTextView != null) {
            versionTextView.setText(upgradeVersion);
        }
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
        if (contentTextView != null) {
            contentTextView.setText(upgradeContent);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_version_upgrade_dialog_layout, container, false);
        versionTextView = view.findViewById(R.id.version);
        contentTextView = view.findViewById(R.id.version_update);
        // Writes the stored strings, so setters called before the view existed take effect here.
        versionTextView.setText(upgradeVersion);
        contentTextView.setText(upgradeContent);
        view.findViewById(R.id.version_upgrade_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.update_version).setOnClickListener(v -> {
            // Dismisses before calling the listener, which is optional.
            dismiss();
            if (listener != null) {
                listener.onUpgrade();
            }
        });
        return view;
    }

    public interface UpgradeDialogListener {
        void onUpgrade();
    }
}
