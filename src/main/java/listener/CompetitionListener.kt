package listener

/** The taps of the competition screen (written from ActivityCompetition, which handles them). */
interface CompetitionListener {
    fun onAnswerClick()
    fun onCommentsClick()
    /** The winners list of the competition [title], announced on [date]. */
    fun onWinnersClick(title: String, date: Long)
}
