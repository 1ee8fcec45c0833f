package forms

/** What the username/password form asks of its screen when the user submits it. */
interface AuthFormListener {
    fun loginUser(username: String, pass: String)
    fun registerUser(username: String, pass: String)
}
