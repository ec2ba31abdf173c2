/*
 * Failure carrying a server message, which showNoEnoughDialog shows as a toast.
 */
package com.bralefen.fansgroup.charge

import com.bralefen.kotlin.Failure

class MessageFailure(val message:String):Failure.FeatureFailure()
