package shell;

/** Stand-in for the root-shell library (see README): the shell could not be started or fed. */
public class ShellException extends Exception {
    public ShellException(Throwable cause) {
        super(cause);
    }
}
