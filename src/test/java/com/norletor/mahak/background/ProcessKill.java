package com.norletor.mahak.background;

import android.os.Process;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/** Process as Robolectric shadows it, but killing the process ends the calling code with {@link Killed} (the JVM that
 *  hosts the tests is not to end). Java: a Kotlin class cannot hide ShadowProcess's static killProcess. */
@Implements(Process.class)
public class ProcessKill extends ShadowProcess {
    public static class Killed extends RuntimeException {
        Killed(int pid) { super("process " + pid + " killed"); }
    }

    @Implementation
    protected static void killProcess(int pid) { throw new Killed(pid); }
}
