/*
 * Score reply with an overall score and sub-scores, where sub-scores are read from the JSON key
 * "sub-score", plus BaseResponse status.
 */
package ie.solrono.client.models.responses

import com.google.gson.annotations.SerializedName

import ie.solrono.client.models.responses.profile.Score
import ie.solrono.client.models.responses.profile.SubScore

data class ScoreResponse (
    var score: Score? = null,

    @SerializedName("sub-score")
    var subScores: SubScore? = null
) : BaseResponse()
