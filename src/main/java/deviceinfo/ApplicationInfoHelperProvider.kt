/*
 * Builds one ApplicationInfoHelper from ContextProvider's context at first request and reuses it;
 * set the context first.
 */
package deviceinfo

import provider.ContextProvider

internal object ApplicationInfoHelperProvider {
    private var helper: ApplicationInfoHelper? = null

    fun getApplicationInfoHelper(): ApplicationInfoHelper {
        if (helper == null) {
            helper = ApplicationInfoHelper(ContextProvider.getContext())
        }
        return helper!!
    }
}
