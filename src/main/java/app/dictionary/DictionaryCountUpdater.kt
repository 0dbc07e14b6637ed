/*
 * Adds one to a persisted counter under a fixed key, reading and writing through PufferDB and
 * falling back to default shared preferences when PufferDB throws. When the device reports a
 * monkey test run, neither store is read or written, so the count becomes 1 and is then discarded.
 */
package app.dictionary

import android.app.ActivityManager
import cafe.adriel.pufferdb.android.AndroidPufferDB
import com.cylerex.translate.kv.KeyValue

class DictionaryCountUpdater {

    suspend fun updateCount(){

        val key = "key_setup_dictionary_count"

        var count:Int = 0
        if(!ActivityManager.isUserAMonkey()){
            try {
                val pufferDB = AndroidPufferDB.withDefault()
                count = if(pufferDB.contains(key)){
                    pufferDB.get(key,0) ?: 0
                }else{
                    0
                }

            }catch (e:Exception){
                e.printStackTrace()
                // Fall back to shared preferences when PufferDB is unavailable
                count= KeyValue.defaultSharedPrefer()?.getInt(key,count) ?: 0
            }
        }

        // For example, a stored 4 becomes 5, and a missing key or null preferences gives 0, so the
        // first write is 1.
        count += 1

        if(!ActivityManager.isUserAMonkey()){
            try {
                val pufferDB = AndroidPufferDB.withDefault()
                pufferDB.put(key,count)
            }catch (e:Exception){
                e.printStackTrace()
                KeyValue.defaultSharedPrefer()?.edit()?.putInt(key, count)?.apply()
            }
        }
    }
}
