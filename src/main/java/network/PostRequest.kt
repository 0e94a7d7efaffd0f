package network

/**
 * A POST that is prepared and not yet sent; execute() sends it.
 */
internal class PostRequest(val url: String?, val headers: Map<String, String>, val body: String)
