package shell;

import process.ShellHandle;

/** Stand-in for the root-shell library (see README): prepares a shell to open. */
public final class ShellLauncher {
    private ShellLauncher() {
    }

    public static ShellHandle prepare(String program) {
        return new ShellHandle(program);
    }
}
