/*
 * Assigns the views that a ConstraintLayout Flow arranges. On most devices the ids are set once
 * and a layout and redraw are requested. On devices whose brand, manufacturer or model looks like
 * Realme, the same assignment is posted to the Flow's message queue and repeated up to three
 * times. Each of those passes forces a new layout by toggling visibility and asking the parent to
 * lay out again.
 */
package com.taltator.ibpct.tools;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.Flow;

public class FlowHelper {

    public static void setReferencedIdsCompat(Flow flow, int[] ids) {
        // A null Flow or id array is ignored instead of raising an error.
        if (flow == null || ids == null) {
            return;
        }

        if (isRealmeDevice()) {
            setReferencedIdsForRealme(flow, ids);
        } else {
            setReferencedIdsNormal(flow, ids);
        }
    }

    private static void setReferencedIdsNormal(Flow flow, int[] ids) {
        flow.setReferencedIds(ids);
        flow.requestLayout();
        flow.invalidate();
    }

    private static void setReferencedIdsForRealme(Flow flow, int[] ids) {
        attemptSetReferencedIds(flow, ids, 3);
    }

    private static void attemptSetReferencedIds(final Flow flow, final int[] ids, final int retryCount) {
        if (retryCount <= 0) {
            return;
        }

        // Posting runs the pass on the view's thread after messages already queued. The pass
        // repeats even when it succeeds.
        flow.post(() -> {
            try {
                flow.setReferencedIds(ids);
                // Hiding and then showing the Flow within one pass forces it through layout again
                // with the new ids.
                flow.setVisibility(View.INVISIBLE);
                flow.setVisibility(View.VISIBLE);
                flow.requestLayout();
                flow.invalidate();

                ViewGroup parent = (ViewGroup) flow.getParent();
                if (parent != null) {
                    parent.requestLayout();
                }

                // With a start count of 3, this schedules passes with counts 2 and then 1, each
                // about 100 ms after the previous one ran, for three passes in total. A pass with
                // count 1 schedules nothing more.
                if (retryCount > 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        attemptSetReferencedIds(flow, ids, retryCount - 1);
                    }, 100);
                }
            } catch (Exception e) {
                // A failed pass is logged and still schedules the remaining retries.
                KLog.e("FlowHelper", "Attempt failed", e);
                if (retryCount > 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        attemptSetReferencedIds(flow, ids, retryCount - 1);
                    }, 100);
                }
            }
        });
    }

    private static boolean isRealmeDevice() {
        // Missing Build fields become empty strings, so they never match.
        String brand = Build.BRAND != null ? Build.BRAND.toLowerCase() : "";
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";
        String model = Build.MODEL != null ? Build.MODEL.toLowerCase() : "";

        // Model codes are also matched by the "rmx" fragment, and all checks compare lower-case
        // text.
        return brand.contains("realme") ||
                manufacturer.contains("realme") ||
                model.contains("rmx") ||
                model.contains("realme");
    }
}
