package exam

/**
 * What the pages of a self exam (NorvoTix) call on the screen that hosts them: submit the answers
 * ([result] tells whether they were sent), close the screen, and report the page now shown.
 */
interface SelfExamCallbacks {
    fun onSubmit(result: (Boolean) -> Unit)

    fun closeScreen()

    fun onPageChanged(currentPage: Int)
}
