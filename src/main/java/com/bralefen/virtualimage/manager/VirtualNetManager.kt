/*
 * Sends the request for virtual-image hall data: it builds a ModelRequest with the post parameters
 * uid and isAuthor and hands it to HttpClient. The caller gets the result only through the
 * listener it passes in.
 */
package com.bralefen.virtualimage.manager

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.virtualimage.info.VirtualHallImageInfo

class VirtualNetManager {
   companion object{
       @JvmStatic
       public fun requestVirtualImage(uid:String,isAuthor:Boolean,listener:ModelRequestListener<VirtualHallImageInfo>){
           ModelRequest(1,HttpConstant.VirtualImage.HALL_IMAGE,listener).let{
               it.addPostParameter("uid", uid)
               // The boolean is sent as the text "true" or "false".
               it.addPostParameter("isAuthor", "$isAuthor")
               HttpClient.send(it)
           }
       }
   }
}
