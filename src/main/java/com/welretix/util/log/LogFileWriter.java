package com.welretix.util.log;

import com.welretix.util.DateUtils;
import com.welretix.util.DirUtils;
import com.welretix.texttospeech.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class LogFileWriter {

    public LogFileWriter(String directoryName, String logFileName) {
        final File logDirectory = DirUtils.getDirectory(MyApplication.getInstance(), directoryName);
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
            try {
                final File f = new File(logDirectory, ".nomedia");
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stamp has one-second resolution, so two writers made with the same name in the same
        // second share one path, and only the first write lands.
        this.filePath = logDirectory.getAbsolutePath() + "/"
                + logFileName + "@" + DateUtils.formatNow("yyyyMMdd_HHmmss") + ".log";
    }

    private String filePath;

    // only written while the log file does not exist yet
    public void writeThrowable(Throwable throwable) {
        if (throwable != null) {
            File f = new File(filePath);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                    PrintWriter writer = new PrintWriter(new File(filePath));
                    throwable.printStackTrace(writer);
                    // The trace is also printed to standard error.
                    throwable.printStackTrace();
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
