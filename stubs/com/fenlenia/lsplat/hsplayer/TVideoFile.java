// Stand-in for the vendor player SDK's recorded-file span (com.fenlenia.lsplat.hsplayer.TVideoFile).
package com.fenlenia.lsplat.hsplayer;

import java.util.Calendar;

public class TVideoFile {
    public Calendar startTime;
    public Calendar endTime;
    private int fileType;

    public TVideoFile(Calendar startTime, Calendar endTime, int fileType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
