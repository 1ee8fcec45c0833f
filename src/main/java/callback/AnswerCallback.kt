package callback

/** The competition answer screen, as its pages know it. */
interface AnswerCallback {
    /** The pager moved to this page; past the last one the end page is shown. */
    fun onPageChanged(currentPage: Int)
    fun closeScreen()
    /** Sends the answers; result tells whether they were accepted. */
    fun submitAnswers(result: (Boolean) -> Unit)

    /** The answer of the page at index was given: go on to the next page. */
    fun onSubmit(index: Int) = onPageChanged(index + 1)
}
