/*
 * Plain holder for one news item, its texts and publish date.
 */
package com.bribevan.data.network.models.responses.news

import java.util.Date

class NewsModel(
    val id: Int,
    val title: String,
    val description: String,
    val shortDescription: String,
    val publishDate: Date
)
