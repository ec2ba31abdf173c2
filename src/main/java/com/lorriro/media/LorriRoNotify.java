package com.lorriro.media;

/**
 * Notification ids and constants shared by the player classes; the ids arrive as the id argument
 * of onNotify.
 */
public class LorriRoNotify
{
    //player
    public static final  int  NOTIFY_DEFAULT_ERROR = 1;            //default error, stop play
    public static final  int  NOTIFY_HWCODEC_ERROR = 2;            //hardware
    public static final  int  NOTIFY_PREPARED      = 3;            //have prepared ok, but not render, surface is null
    public static final  int  NOTIFY_NEEDSURFACE   = 4;            //need surface
    public static final  int  NOTIFY_SURFACECHANGED= 5;            //hope need  set new surface
    public static final  int  NOTIFY_STARTED       = 6;            //callback has started
    public static final  int  NOTIFY_PLAYSUCCESS   = 7;            //callback have play success
    public static final  int  NOTIFY_DEMUXEND      = 8;            //demux eof
    public static final  int  NOTIFY_COMPLETE      = 9;             //complete
    public static final  int  NOTIFY_GETCURPOS     = 10;            //get current pos
    public static final  int  NOTIFY_LOADINGSTART  = 11;            //loading start
    public static final  int  NOTIFY_LOADINGEND    =  12;           //loading end

    //surface type
    public static final int   SLSurface_Soft       = 0;            // software
    public static final int   SLSurface_HW         = 1;            // hardware

    /**
     * Message id for seek requests queued with AsyncQueueClearEvent in LorriRoPlayerCtrl; its
     * other events are queued with id 0.
     */
    public static final  int                   DEMUX_THREAD_MSG_SEEK  = 1001;

}
