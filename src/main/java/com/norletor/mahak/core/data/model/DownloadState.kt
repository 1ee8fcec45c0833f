/*
 * Models a download's lifecycle as sealed states. Pending, Started and Progress count as running.
 * Only Progress and Failed compare by value; every other state compares by identity.
 */
package com.norletor.mahak.core.data.model

sealed class DownloadState {
    class Idle : DownloadState()
    class Pending : DownloadState()
    class Started : DownloadState()
    class Progress(val progress: Float) : DownloadState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Progress

            return progress == other.progress
        }
        /**
         * Derives the hash from progress scaled by 100, so 0.5 hashes as the bit pattern of 50.0.
         */
        override fun hashCode(): Int {
            return (progress * 100).toBits()
        }
    }
    class Success : DownloadState()
    class NeedToConnection : DownloadState()
    class Failed(val message: String?) : DownloadState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Failed

            return message == other.message
        }

        /**
         * A null message hashes to 0, matching equals, which treats two null messages as equal.
         */
        override fun hashCode(): Int {
            return message?.hashCode() ?: 0
        }
    }
    class Canceled : DownloadState()


    fun isRunning(): Boolean {
        return this is Pending || this is Started || this is Progress
    }

    /**
     * Without the JvmName, this property's getter and the isRunning() method would share one JVM
     * name.
     */
    @get:JvmName("isRunningState")
    val isRunning: Boolean get() = isRunning()
}
