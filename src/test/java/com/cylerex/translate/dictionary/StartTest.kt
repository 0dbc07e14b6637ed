package com.cylerex.translate.dictionary

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun firstStartShowsTheGuideAndLaterStartsSkipItAndBackLeaves() {
        val first = startApp().get()
        println("First screen: " + first.shownTexts())
        assertTrue(first.shownTexts().contains(first.getString(R.string.get)))
        first.click(R.id.btn_get)
        assertEquals(first.getString(R.string.auto_detect), first.text(R.id.tv_source_lang))

        val puffer = cafe.adriel.pufferdb.android.AndroidPufferDB.withDefault()
        waitUntil("the first start's count") { puffer.get("key_setup_dictionary_count", 0) == 1 }
        val second = startApp().get()
        waitUntil("the guide to be skipped") { second.findViewById<android.view.View>(R.id.tv_source_lang) != null }
        assertEquals("English", second.text(R.id.tv_target_lang))
        second.click(R.id.iv_back)
        assertTrue(second.isFinishing)
    }

    @Test
    fun backOnTheGuideFinishes() {
        val activity = startApp().get()
        activity.click(R.id.iv_back)
        assertTrue(activity.isFinishing)
    }
}
