/*
 * Holds two shared lambdas built once through d_2.b: the exam start body and the right-to-left
 * preview. Only the first has a getter.
 */
package app.exam.master;

import J0.d_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ExamMasterCourseStartScreenLambdas {
    public static final ExamMasterCourseStartScreenLambdas INSTANCE = new ExamMasterCourseStartScreenLambdas();

    private static Function3 lambda1 = d_2.b(1371464843, false, ExamStartContent.INSTANCE);

    private static Function2 lambda2 = d_2.b(1243203764, false, RtlStartScreenPreview.INSTANCE);

    public final Function3 getLambda1() {
        return lambda1;
    }
}
