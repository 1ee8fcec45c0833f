package app.lms.quiz

/**
 * How one choice of a multiple-choice question is drawn: plain, picked (not yet checked), or,
 * after checking, the right or the wrong answer.
 */
enum class QuestionStateShown {
    IDLE,
    CHOICED,
    CORRECT,
    WRONG,
}
