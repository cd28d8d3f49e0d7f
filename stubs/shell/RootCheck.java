package shell;

import java.util.List;

/**
 * Stand-in for the root-shell library (see README): the commands that tell whether su gives
 * root, and the reading of their output.
 */
public final class RootCheck {
    public static final String[] commands = { "id" };
    public static final String[] checkCommands = commands;

    private RootCheck() {
    }

    /** True when the shell answered; with requireRootUid only when it runs as uid 0. */
    public static boolean evaluate(List<?> lines, boolean requireRootUid) {
        if (lines == null) {
            return false;
        }
        for (Object line : lines) {
            if (!requireRootUid || String.valueOf(line).contains("uid=0")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRooted(List<?> lines, boolean requireRootUid) {
        return evaluate(lines, requireRootUid);
    }
}
