/*
 * Receives OkHttp log lines through the HttpLoggingInterceptor.Logger callback, echoes each to
 * KLog and, while LogUploadManager reports open, appends it to a dated text file. One eagerly
 * built instance is shared; init must run before the first line is written, and later init calls
 * are ignored. The writer is opened lazily, flushed after every line, and closed either when
 * logging is found switched off or through closeFile, which defers the close via flags while a
 * write is in progress.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.taltator.ibpct.model.LogUploadManager;
import com.taltator.ibpct.tools.KLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;

public class FileLoggingInterceptor implements HttpLoggingInterceptor.Logger {

    private static final FileLoggingInterceptor fileLoggingInterceptor = new FileLoggingInterceptor();

    private File logFile;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private volatile boolean isWriting = false; // 标记是否正在写文件
    private volatile boolean shouldClose = false; // 写完后关闭文件
    private String filePath;
    private BufferedWriter bufferedWriter;

    public static FileLoggingInterceptor getInstance() {
        return fileLoggingInterceptor;
    }

    /**
     * The argument is the parent directory; the date in the name is taken once here, so one file
     * gets every line for the process lifetime.
     */
    public void init(File logFile) {
        if (this.logFile != null) return;
        String fileName = "okhttp_network_log_" + dateFormat.format(new Date()) + ".txt";
        this.logFile = new File(logFile, fileName);
        this.filePath = this.logFile.getAbsolutePath();
    }

    @Override
    public synchronized void log(String message) {
        KLog.d("FileLoggingInterceptor", message);
        if (!LogUploadManager.getInstance().isOpen()) {
            closeFile();
            return;
        }

        isWriting = true;
        try {
            if (bufferedWriter == null) {
                // Append mode, so reopening after a close continues the same file instead of
                // truncating it.
                FileWriter fileWriter = new FileWriter(logFile, true);
                bufferedWriter = new BufferedWriter(fileWriter);
            }
            bufferedWriter.write(message);
            bufferedWriter.newLine();
            bufferedWriter.flush();
            isWriting = false;
            // 检查是否需要关闭文件
            if (shouldClose) {
                // shouldClose is read only here, so a close requested after this check is carried
                // out at the end of the next successful write.
                shouldClose = false;
                bufferedWriter.close();
                bufferedWriter = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            isWriting = false;
        }
    }

    /**
     * 主动关闭文件流，如果正在写文件则等待写完后关闭
     */
    public void closeFile() {
        if (isWriting) {
            // 标记为稍后关闭
            shouldClose = true;
        } else {
            // 立即关闭
            new Thread(() -> {
                // The close runs on a new thread because it needs this monitor, which a caller
                // inside log already holds.
                synchronized (this) {
                    BufferedWriter writer = this.bufferedWriter;
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.bufferedWriter = null;
                    }
                }
            }).start();

        }
    }
}
