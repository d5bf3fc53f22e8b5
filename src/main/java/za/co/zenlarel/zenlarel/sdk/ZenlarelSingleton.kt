package za.co.zenlarel.zenlarel.sdk

/**
 * Module-wide state: the host's listener for the end of the user's setup (login).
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
