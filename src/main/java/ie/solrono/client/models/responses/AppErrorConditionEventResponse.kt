/*
 * Response with only BaseResponse's status fields plus a private string.
 */
package ie.solrono.client.models.responses

data class AppErrorConditionEventResponse(private val dummy: String) : BaseResponse()
