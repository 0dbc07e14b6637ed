/*
 * Stand-in for Firebase Remote Config, which is not served here. There is no config server, so
 * fetchAndActivate completes at once through play-services-tasks with nothing activated, and
 * getBoolean answers false for every key, as the real one does for a key nobody set.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean = false
}
