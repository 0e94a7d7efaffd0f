package provider

import android.content.Context

/**
 * Holds the application context, which the SDK's caller hands in before the first report.
 */
internal object ContextProvider {
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Throws NullPointerException if called before setContext.
     */
    fun getContext(): Context {
        return context!!
    }
}
