// Stand-in for Jenly's WeChatQRCode scanning fragment (not served): frames are read with the WeChatQRCodeDetector stand-in.
package com.king.wechat.qrcode.scanning;

import com.king.camera.scan.BaseCameraScanFragment;
import com.king.camera.scan.CameraScan;
import com.king.wechat.qrcode.WeChatQRCodeDetector;

import java.util.List;

public abstract class WeChatCameraScanFragment extends BaseCameraScanFragment<List<String>> {

    @Override
    public CameraScan.Analyzer<List<String>> createAnalyzer() {
        return frame -> {
            List<String> list = WeChatQRCodeDetector.detectAndDecode(frame);
            return list.isEmpty() ? null : list;
        };
    }
}
