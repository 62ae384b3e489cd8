/*
 * Raw news response: the date stays a string, and the title, content and excerpt wrappers may each
 * be null.
 */
package com.bribevan.data.network.models.responses.news

class NewsWordPressModel(
    val id: Int,
    val date_gmt: String,
    val title: SimpleWordPressModel?,
    val content: SimpleWordPressModel?,
    val excerpt: SimpleWordPressModel?
) {

    class SimpleWordPressModel(val rendered: String)
}
