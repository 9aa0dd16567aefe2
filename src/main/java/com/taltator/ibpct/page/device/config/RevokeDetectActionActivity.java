package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * What an IPC does while detection is revoked: the linkage of /api/event/revoke-detect.
 */
public class RevokeDetectActionActivity extends IPCLinkConfigActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, RevokeDetectActionActivity.class);
        intent.putExtra(OPTIONS_KEY, -2147483648 + 119);
        intent.putExtra(URL_KEY, "/api/event/revoke-detect");
        context.startActivity(intent);
    }
}
