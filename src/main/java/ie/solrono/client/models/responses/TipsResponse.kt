/*
 * Holds an optional introduction, summary, tip strings and comment, plus a count defaulting to
 * zero.
 */
package ie.solrono.client.models.responses

data class TipsResponse(
    var tipsIntroduction: String? = null,
    var summary: String? = null,
    var numberOfTips: Int = 0,
    var tips: List<String>? = null,
    var commentIfNoTips: String? = null
) : BaseResponse()
