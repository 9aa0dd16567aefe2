/*
 * Shows an agreement that cannot be cancelled: the back key and taps outside do not close it, and
 * neither button dismisses it. Each button only calls the matching method on the host activity,
 * which decides what happens next.
 */
package com.taltator.ibpct.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taltator.ibpct.R;

/**
 * The privacy and user agreement shown at first start; the host hears agree or disagree.
 */
public class SplashDialogFragment extends BaseDialogFragment {
    private SplashAgreementDialogListener listener;

    public SplashDialogFragment() {
        setCancelable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An unchecked cast, so the host activity must implement SplashAgreementDialogListener;
        // any other host fails with a ClassCastException when the fragment attaches.
        listener = (SplashAgreementDialogListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myls_dialog_splash_agreement, container, false);
        view.findViewById(R.id.splash_agree).setOnClickListener(v -> listener.splashAgreementAgree());
        view.findViewById(R.id.splash_disagree).setOnClickListener(v -> listener.splashAgreementDisagree());
        return view;
    }

    public interface SplashAgreementDialogListener {
        void splashAgreementAgree();

        void splashAgreementDisagree();
    }
}
