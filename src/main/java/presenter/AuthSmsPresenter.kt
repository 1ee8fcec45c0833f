package presenter

/** What the SMS sign-in form (ActivityAuthSmsUI) asks of its screen. */
interface AuthSmsPresenter {
    /** Send a sign-in code to this mobile number. */
    fun requestSms(mobileNumber: String)

    /** Check the code the user typed. */
    fun verifyPin(pinCode: String)

    /** Send the code again to the same number. */
    fun resendSms()

    /** Go back to the mobile number step. */
    fun editPhoneNumber()
}
