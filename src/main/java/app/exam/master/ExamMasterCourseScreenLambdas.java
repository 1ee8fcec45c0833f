/*
 * Holds the fetch-state body as one shared Function4, built once by d_2.b with the key that
 * ExamFetchStateContent also reports.
 */
package app.exam.master;

import J0.d_2;

import kotlin.jvm.functions.Function4;

public final class ExamMasterCourseScreenLambdas {
    public static final ExamMasterCourseScreenLambdas INSTANCE = new ExamMasterCourseScreenLambdas();

    private static Function4 lambda1 = d_2.b(-1303500957, false, ExamFetchStateContent.INSTANCE);

    public final Function4 getLambda1() {
        return lambda1;
    }
}
