/*
 * Holds one reward entry's icon, name and message strings as a value compared by content.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionRewardInfo(val icon:String,val name:String,val message:String){

}
