package testsupport;

import java.security.Permission;

/** Traps System.exit, which the SDKs call on a confirmed exit. Needs -Djava.security.manager=allow. */
public final class Exits {
    private Exits() {
    }

    /** Runs the action with System.exit trapped; returns the status that it asked for, or null. */
    public static Integer trap(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
