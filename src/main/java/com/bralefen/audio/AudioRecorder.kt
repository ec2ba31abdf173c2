/*
 * Gives one object for both recording and playback by forwarding each call to a private Recorder
 * or AudioPlayer, keeping no state of its own.
 */
package com.bralefen.audio

class AudioRecorder {

    private val recorder: Recorder = Recorder()
    private val player: AudioPlayer = AudioPlayer()


    fun cancelRecord() {
        recorder.cancelRecord()
    }

    fun getRecordPath(): String? {
        return recorder.getRecordPath()
    }

    /**
     * Set this before startRecord, because Recorder builds the output file from outputDir when
     * recording starts.
     */
    fun setRecordConfig(outputDir: String?,listener: RecordListener?){
        recorder.setListener(listener)
        recorder.setOutputDir(outputDir)
    }

    fun pauseAudio(path: String) {
        player.pauseAudio(path)
    }

    fun playAudio(path: String) {
        player.playAudio(path)
    }

    fun resumeAudio(path: String) {
        player.resumeAudio(path)
    }

    fun setPlayListener(listerner: PlayListerner?) {
        player.setPlayListener(listerner)
    }

    fun startRecord(extraParam: String?) {
        recorder.startRecord(extraParam)
    }

    fun stopAudio(path: String) {
        player.stopAudio(path)
    }

    fun stopRecord() {
        recorder.stopRecord()
    }
}
