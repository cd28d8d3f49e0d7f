package process;

import java.io.IOException;

import shell.ShellException;
import shell.ShellSession;

/**
 * Stand-in for the root-shell library (see README): a shell program to start. "su" is the
 * machine's su, or the program that the system property stubs.su names.
 */
public class ShellHandle {
    public final String program;

    public ShellHandle(String program) {
        this.program = program;
    }

    public ShellSession open() throws ShellException {
        String command = "su".equals(program) ? System.getProperty("stubs.su", "su") : program;
        try {
            return new ShellSession(new ProcessBuilder(command).start());
        } catch (IOException e) {
            throw new ShellException(e);
        }
    }
}
