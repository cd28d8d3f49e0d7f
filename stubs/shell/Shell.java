package shell;

import java.util.List;

import process.ShellCommand;

/** Stand-in for the root-shell library (see README): the su shell and its one-off commands. */
public class Shell {
    public static final Shell defaultShell = new Shell("su");

    public final String program;

    public Shell(String program) {
        this.program = program;
    }

    public static ShellCommand newCommand(String program) {
        return new ShellCommand(program);
    }

    /**
     * Runs one command in a new shell and waits for it. Its output and error lines go to the
     * lists that are given (errors into output when mergeErrors). Returns the exit code, or -1
     * when the shell could not be started.
     */
    public int execute(String command, List<String> output, List<String> errors, boolean mergeErrors) {
        final int[] exitCode = { -1 };
        try {
            ShellSession session = newCommand(program).open();
            try {
                session.run(new String[] { command }, (code, lines) -> exitCode[0] = code);
                session.waitFor();
            } finally {
                session.close();
            }
            if (output != null) {
                output.addAll(session.output);
                if (mergeErrors) {
                    output.addAll(session.errors);
                }
            }
            if (errors != null && !mergeErrors) {
                errors.addAll(session.errors);
            }
        } catch (ShellException e) {
            return -1;
        }
        return exitCode[0];
    }
}
