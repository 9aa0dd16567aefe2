// Stand-in for the WeChat QR code library's OpenCV module (native, not served): init only.
package org.opencv;

public class OpenCV {
    public static void initOpenCV() {
        // nothing native to load here
    }
}
