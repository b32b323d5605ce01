// Stand-in for the ffmpeg wrapper's shell helper: runs a command and streams its output lines.
package org.ffmpeg.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }

    /** Runs cmd (stderr joined to stdout), giving each line and then the exit value to sc. */
    static int execProcess(List<String> cmd, ShellCallback sc) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            if (sc != null) {
                sc.shellOut(line);
            }
        }
        int exitValue = process.waitFor();
        if (sc != null) {
            sc.processComplete(exitValue);
        }
        return exitValue;
    }
}
