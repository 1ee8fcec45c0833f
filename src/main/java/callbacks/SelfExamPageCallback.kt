package callbacks

/** A self-exam page's answer was submitted. */
interface SelfExamPageCallback {
    fun onSubmit(pageIndex: Int)
}
