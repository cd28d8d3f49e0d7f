package process;

import java.io.IOException;

import shell.ShellException;
import shell.ShellSession;

/**
 * Stand-in for the root-shell library (see README): a shell program to start. "su" is the
 * machine's su, or the program that the system property stubs.su names. Its ps prints the
 * columns of the device's "ps -A" (USER PID ... NAME).
 */
public class ShellHandle {
    public final String program;

    public ShellHandle(String program) {
        this.program = program;
    }

    public ShellSession open() throws ShellException {
        String command = "su".equals(program) ? System.getProperty("stubs.su", "su") : program;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.environment().put("PS_FORMAT", "user,pid,ppid,vsz,rss,wchan,addr,s,comm");
            return new ShellSession(builder.start());
        } catch (IOException e) {
            throw new ShellException(e);
        }
    }
}
