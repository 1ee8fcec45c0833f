/*
 * A singleton that forwards to one ReactionApi. Two methods call like with fixed trailing
 * arguments, 1,0 and 1,1, and fetchByLimit passes rating straight to rate.
 */
package app.remote;

import kotlin.coroutines.Continuation;

public final class TaskApi {

    public static final TaskApi INSTANCE = new TaskApi();

    private static final ReactionApi reactionApi = new ReactionApi();

    private TaskApi() {
    }

    public final Object fetchFirstPage(int kind, long id, Continuation continuation) {
        // Differs from fetchNextPage only in the last argument, 0 here and 1 there.
        return reactionApi.like(kind, id, 1, 0, continuation);
    }

    public final Object fetchNextPage(int kind, long id, Continuation continuation) {
        return reactionApi.like(kind, id, 1, 1, continuation);
    }

    public final Object fetchByLimit(int kind, long id, int rating, Continuation continuation) {
        return reactionApi.rate(kind, id, rating, continuation);
    }
}
