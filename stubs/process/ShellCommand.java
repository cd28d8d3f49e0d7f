package process;

/** Stand-in for the root-shell library (see README): a shell command made by shell.Shell. */
public class ShellCommand extends ShellHandle {
    public ShellCommand(String program) {
        super(program);
    }
}
