/*
 * The screen contract for the documents: refresh listener, progress indicator and loaded
 * documents.
 */
package contract

import com.norneno.data.ws.response.DocumentsResponse

interface AboutAppContract {
    fun setOnRefreshListener(listener: () -> Unit)
    fun showProgress()
    fun hideProgress()
    fun showDocuments(documentsResponse: DocumentsResponse)
}
