/*
 * A singleton that forwards each call, with its arguments unchanged and in order, to one shared
 * ApiUser, and returns ApiUser's result as an Object for a suspending caller. Several method names
 * differ from the ApiUser calls they make, so the target call, not the name, shows what each one
 * does. The static $default methods set omitted trailing String arguments to null according to a
 * bit mask, then call the full method.
 */
package app.remote;

import kotlin.coroutines.Continuation;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class RemoteApi {

    public static final RemoteApi INSTANCE = new RemoteApi();

    /**
     * A single ApiUser that every instance method below calls.
     */
    private static final ApiUser apiUser = new ApiUser();

    private RemoteApi() {
    }

    // Default-argument overloads: a set bit in mask means the trailing argument was omitted and becomes null.
    public static Object updateAnswer$default(RemoteApi remoteApi, String first, String second, String third, Continuation continuation, int mask, Object marker) {
        // Bit 4 (binary 100) covers the third String: mask 4 or 5 makes third null, while mask 1
        // leaves it as passed. marker is never read.
        if ((mask & 4) != 0) {
            third = null;
        }
        return remoteApi.updateAnswer(first, second, third, continuation);
    }

    /**
     * Here bit 2 nulls the second String, e.g. mask 2 results in getSession(first, null).
     */
    public static Object getSession$default(RemoteApi remoteApi, String first, String second, Continuation continuation, int mask, Object marker) {
        if ((mask & 2) != 0) {
            second = null;
        }
        return remoteApi.getSession(first, second, continuation);
    }

    public static Object submitResult$default(RemoteApi remoteApi, String first, String second, String third, String fourth, Continuation continuation, int mask, Object marker) {
        // Bit 8 nulls only the fourth String, so mask 8 results in submitResult(first, second,
        // third, null).
        if ((mask & 8) != 0) {
            fourth = null;
        }
        return remoteApi.submitResult(first, second, third, fourth, continuation);
    }

    public static Object saveProgress$default(RemoteApi remoteApi, String first, String second, String third, String fourth, Continuation continuation, int mask, Object marker) {
        // Follows the same rule as submitResult$default: mask & 8 nulls fourth before saveProgress
        // runs.
        if ((mask & 8) != 0) {
            fourth = null;
        }
        return remoteApi.saveProgress(first, second, third, fourth, continuation);
    }

    public static Object getReport$default(RemoteApi remoteApi, String first, String second, String third, Continuation continuation, int mask, Object marker) {
        // mask & 4 nulls third before getReport forwards to signInWithGoogle.
        if ((mask & 4) != 0) {
            third = null;
        }
        return remoteApi.getReport(first, second, third, continuation);
    }

    /**
     * All nine values and the continuation pass to apiUser.addChild in the same order.
     */
    public final Object createTask(String first, String second, int number, String third, long value, String fourth, String fifth, String sixth, String seventh, Continuation continuation) {
        return apiUser.addChild(first, second, number, third, value, fourth, fifth, sixth, seventh, continuation);
    }

    /**
     * Calls apiUser.deleteUser; apiUser.getProfile is reached through getQuizzes instead.
     */
    public final Object getProfile(Continuation continuation) {
        return apiUser.deleteUser(continuation);
    }

    /**
     * Passes id to apiUser.removeChild.
     */
    public final Object getCourse(long id, Continuation continuation) {
        return apiUser.removeChild(id, continuation);
    }

    /**
     * Calls apiUser.getChildren.
     */
    public final Object getLessons(Continuation continuation) {
        return apiUser.getChildren(continuation);
    }

    public final Object getQuizzes(Continuation continuation) {
        return apiUser.getProfile(continuation);
    }

    /**
     * Passes value to apiUser.getUserData.
     */
    public final Object getTopic(String value, Continuation continuation) {
        return apiUser.getUserData(value, continuation);
    }

    /**
     * Calls apiUser.login; third may be null when called through updateAnswer$default.
     */
    public final Object updateAnswer(String first, String second, String third, Continuation continuation) {
        return apiUser.login(first, second, third, continuation);
    }

    /**
     * Calls apiUser.guestLogin; second may be null through getSession$default.
     */
    public final Object getSession(String first, String second, Continuation continuation) {
        return apiUser.guestLogin(first, second, continuation);
    }

    /**
     * Calls apiUser.verifyMobile.
     */
    public final Object submitResult(String first, String second, String third, String fourth, Continuation continuation) {
        return apiUser.verifyMobile(first, second, third, fourth, continuation);
    }

    /**
     * Calls apiUser.verifyCode.
     */
    public final Object getHistory(String first, String second, String third, Continuation continuation) {
        return apiUser.verifyCode(first, second, third, continuation);
    }

    /**
     * Calls apiUser.editProfile with items and params.
     */
    public final Object syncItems(List items, Map params, Continuation continuation) {
        return apiUser.editProfile(items, params, continuation);
    }

    /**
     * Calls apiUser.register.
     */
    public final Object saveProgress(String first, String second, String third, String fourth, Continuation continuation) {
        return apiUser.register(first, second, third, fourth, continuation);
    }

    public final Object getReport(String first, String second, String third, Continuation continuation) {
        return apiUser.signInWithGoogle(first, second, third, continuation);
    }

    /**
     * Calls apiUser.terminateSession with value and id.
     */
    public final Object getBadge(String value, long id, Continuation continuation) {
        return apiUser.terminateSession(value, id, continuation);
    }

    /**
     * Calls apiUser.setAvatar with the file and params.
     */
    public final Object uploadFile(File file, Map params, Continuation continuation) {
        return apiUser.setAvatar(file, params, continuation);
    }
}
