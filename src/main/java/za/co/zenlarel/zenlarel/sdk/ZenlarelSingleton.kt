package za.co.zenlarel.zenlarel.sdk

/**
 * Module-wide state: the host's listener for the end of the user's setup (a login, or the
 * module's setup fetching the profile of a stored login).
 */
object ZenlarelSingleton {
    interface OnSetupListener {
        fun onSetupComplete()
    }

    private var onSetupListener: OnSetupListener? = null

    fun setOnSetupListener(listener: OnSetupListener) {
        onSetupListener = listener
    }

    fun setupComplete() {
        onSetupListener?.onSetupComplete()
    }
}
