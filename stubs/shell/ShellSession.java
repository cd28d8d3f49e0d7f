package shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the root-shell library (see README): one running shell process. run() feeds it
 * the commands; waitFor() collects its output and hands the exit code and the lines to the
 * listener.
 */
public class ShellSession {
    /** Gets the exit code and the output lines of a run. */
    public interface Listener {
        void onCommandResult(int exitCode, List<String> output);
    }

    public final List<String> output = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    private final Process process;
    private Listener listener;
    private Thread outputReader;
    private Thread errorReader;

    public ShellSession(Process process) {
        this.process = process;
    }

    public void run(String[] commands, Listener listener) throws ShellException {
        this.listener = listener;
        outputReader = collect(process.getInputStream(), output);
        errorReader = collect(process.getErrorStream(), errors);
        try (OutputStream input = process.getOutputStream()) {
            for (String command : commands) {
                input.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new ShellException(e);
        }
    }

    public void waitFor() {
        int exitCode;
        try {
            outputReader.join();
            errorReader.join();
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        if (listener != null) {
            listener.onCommandResult(exitCode, output);
        }
    }

    public void waitForIdle() {
        waitFor();
    }

    public void close() {
        process.destroy();
    }

    private static Thread collect(InputStream stream, List<String> lines) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        reader.start();
        return reader;
    }
}
