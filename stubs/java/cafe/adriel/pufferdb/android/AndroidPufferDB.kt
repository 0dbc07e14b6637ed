/*
 * Stand-in for PufferDB's AndroidPufferDB, which is not served here: a small key-value store kept
 * in one file under the app's files dir, so its values last across starts. KeyValue.init sets it up.
 */
package cafe.adriel.pufferdb.android

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class AndroidPufferDB private constructor(private val file: File) {

    private val values: HashMap<String, Any> = load()

    companion object {
        private var default: AndroidPufferDB? = null

        fun init(context: Context) {
            default = AndroidPufferDB(File(context.filesDir, "puffer.db"))
        }

        fun withDefault(): AndroidPufferDB =
            default ?: throw IllegalStateException("AndroidPufferDB.init was not called")
    }

    fun contains(key: String): Boolean = synchronized(values) { values.containsKey(key) }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String, defaultValue: T? = null): T? =
        synchronized(values) { values[key] as T? ?: defaultValue }

    fun <T : Any> put(key: String, value: T) {
        synchronized(values) {
            values[key] = value
            ObjectOutputStream(file.outputStream()).use { it.writeObject(values) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun load(): HashMap<String, Any> =
        if (file.exists()) ObjectInputStream(file.inputStream()).use { it.readObject() as HashMap<String, Any> }
        else HashMap()
}
