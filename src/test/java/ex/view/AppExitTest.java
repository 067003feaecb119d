/*
 * Checks that the bridge call appExit finishes the web main screen and asks the process to exit
 * with status 0. NoExit is installed as the security manager only around that call: it records the
 * exit status and throws, so the test JVM keeps running. Its empty checkPermission lets every
 * other check pass, including the later reset to null.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ex.Bridge;

import java.security.Permission;

import org.junit.Test;

public class AppExitTest extends BootCase {

    /** Stops System.exit, keeping its status. */
    public static class NoExit extends SecurityManager {
        public Integer status = null;

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void appExitFinishesTheActivityAndEndsTheProcess() throws Exception {
        MainViewWeb main = bootTo(MainViewWeb.class);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            // The SecurityException that NoExit throws ends this call early, so the catch expects
            // it and ignores it.
            Bridge.cocos_call("appExit", "");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(main.isFinishing());
    }
}
