/*
 * Fetches an author's group with an HTTP GET and turns the JSON reply into an AuthorGroupBean. run
 * passes the fixed URL, the params, one shared parser, the caller's callback and its transform to
 * HttpGetHelper.get. The parser reads only the first entry of the "groups" array.
 */
package com.bralefen.fansgroup.tasks.usecase

import com.engine.utils.JSONUtils
import com.bralefen.bean.AuthorGroupBean
import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

import org.json.JSONObject

class AuthorGroupServiceImpl : GetService<AuthorGroupParams, AuthorGroupBean> {

    override fun <T> run(
        params: AuthorGroupParams,
        onResult: (Either<Failure, T>) -> Unit,
        transform: AuthorGroupBean.() -> T
    ) {
        HttpGetHelper.get(
            authorGroupUrl,
            params,
            parser,
            onResult,
            transform,
            AuthorGroupBean::class.java
        )
    }

    internal class AuthorGroupBeanParser() : IParser<AuthorGroupBean> {
        override fun parse(obj: JSONObject?): AuthorGroupBean? {
            val groups = obj?.optJSONArray("groups")
            // A null object or a missing "groups" array gives a null group. optJSONObject(0) also
            // returns null for an empty array or a non-object first entry, so every such case
            // makes parse return null.
            val group = if (obj != null && groups != null) {
                groups.optJSONObject(0)
            } else null
            return if (group != null) {
                JSONUtils.fromJson(AuthorGroupBean::class.java, group.toString())
            } else {
                null
            }
        }
    }

    companion object {
        private val authorGroupUrl = "${HttpConstant.SCHEME}${HttpConstant.GROUP_HOST}/group/getAuthorGroup"
        private val parser = AuthorGroupBeanParser()
    }
}
