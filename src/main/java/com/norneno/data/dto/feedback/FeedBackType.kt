/*
 * The two review ratings, which Gson matches by the constant names POSITIVE and NEGATIVE.
 */
package com.norneno.data.dto.feedback

enum class FeedBackType {
    POSITIVE,
    NEGATIVE
}
