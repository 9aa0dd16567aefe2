/*
 * Opens the linkage screen of IPCLinkConfigActivity for any event url, passing the default option
 * code together with the url so that every setting request carries that url.
 */
package com.taltator.ibpct.page.device.config;

import android.content.Context;
import android.content.Intent;

/**
 * The linkage of the IPC event at url.
 */
public class IPCLinkConfigAllActivity extends IPCLinkConfigActivity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, IPCLinkConfigAllActivity.class);
        intent.putExtra(OPTIONS_KEY, -2147483648 + 187);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }
}
