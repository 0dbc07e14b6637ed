/*
 * Supplies the block for a LiveData builder. When run, it translates the text in trans between the
 * two languages with a HiTranslator built from the context's subscription key and secret, then
 * emits one Result. Exceptions from building or executing the translator become a Result that
 * carries the exception message instead of being thrown.
 */
package app.translate

import android.content.Context
import androidx.lifecycle.LiveDataScope
import app.helper.getSubscriptionKey
import app.helper.getSubscriptionSecret
import com.cylerex.tengine.Trans
import com.cylerex.translate.HiTranslator

internal class TranslateLiveDataBlock(
    private val context:Context,
    private val sourceLanguage:String?,
    private val targetLanguage: String?,
    private val trans: Trans
) : suspend (LiveDataScope<HiTranslator.Result>) -> Unit {

    override suspend fun invoke(scope: LiveDataScope<HiTranslator.Result>) = scope.translate()

    suspend fun LiveDataScope<HiTranslator.Result>.translate(){
        // A null language skips the translator entirely. The error message then names trans.to,
        // and the Result's target language is left empty.
        if(sourceLanguage != null && targetLanguage != null){
            val result = try {
                val hiTranslator = HiTranslator.Builder()
                    .setAppKey(context.getSubscriptionKey())
                    .setSecret(context.getSubscriptionSecret())
                    .setSourceLanguage(sourceLanguage)
                    .setTargetLanguage(targetLanguage)
                    .setText(trans.text)
                    .build()
                hiTranslator.execute()
            }catch (e:Exception){
                e.printStackTrace()
                HiTranslator.Result(sourceLanguage,targetLanguage, trans.text, null, 0, e.localizedMessage,false,false)
            }
            emit(result)
        }else{
            val msg = "not support language "+ trans.to
            val result = HiTranslator.Result(sourceLanguage,"", trans.text, null, 0, msg,false,false)
            emit(result)
        }

    }

}
