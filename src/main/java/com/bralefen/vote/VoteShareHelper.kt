package com.bralefen.vote

import com.bralefen.h5.H5UrlConstants

/**
 * Builds text like "1.Yes;\n2.No;", numbering each option from 1 and removing the final newline.
 * When options exist the subject is not included. With no options the subject alone is returned.
 */
fun formatVoteOptions(voteSubject: String, options: List<String>): String {
    var optionsContent=voteSubject
    if(options.isNotEmpty()){
        val optionsContentBuilder=StringBuilder()
        options.forEachIndexed {index, s  ->
            optionsContentBuilder.append((index+1).toString()+"."+s+";\n")
        }
        if(optionsContentBuilder.length>1){
            optionsContentBuilder.deleteCharAt(optionsContentBuilder.length-1)
        }
        optionsContent=optionsContentBuilder.toString()
    }
    return optionsContent
}

/**
 * Appends the ids to VOTE_SHARE_URL as query values, exactly as given.
 */
fun buildVoteShareUrl(voteId: String, authorId: String, userId: String):String{
    return H5UrlConstants.VOTE_SHARE_URL + "?relateId=${voteId}&authorId=${authorId}&userId=${userId}"
}
