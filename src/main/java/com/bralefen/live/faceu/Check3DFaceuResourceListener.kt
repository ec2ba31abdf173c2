package com.bralefen.live.faceu

/** Told by check3DFaceuResource whether a 3D resource (by its config key, e.g. "defaultScene") is ready. */
interface Check3DFaceuResourceListener {
    /** [path]: the local folder of the resource. */
    fun onSuccess(key: String, path: String)

    /** [msg]: why the download or the unzip failed. */
    fun onFailure(key: String, msg: String)
}
