/*
 * Holds three content objects, each wrapped once by J0.d_2.b under the same key its content passes
 * to B0.p_2.P. Getters expose the first two, and RtlLayoutWrapper reads the second.
 */
package app.course;

import J0.d_2;

import eg.p_2;

public final class CourseScreenSingletons {
    public static final CourseScreenSingletons INSTANCE = new CourseScreenSingletons();
    private static p_2 contentLambda1 = d_2.b(-77863188, false, CourseStateContent.INSTANCE);
    private static eg.n_2 contentLambda2 = d_2.b(1838527676, false, CoursePreviewContent.INSTANCE);
    private static eg.n_2 contentLambda3 = d_2.b(-479329924, false, RtlLayoutWrapper.INSTANCE);

    public final p_2 getContentLambda1() {
        return contentLambda1;
    }

    public final eg.n_2 getContentLambda2() {
        return contentLambda2;
    }
}
