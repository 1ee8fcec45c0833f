/*
 * An Executor plus a release call whose effect each implementation decides.
 */
package executor;

import java.util.concurrent.Executor;

public interface ReleasableExecutor extends Executor {
    void release();
}
