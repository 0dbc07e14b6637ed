package com.cylerex.translate.dictionary

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LanguageTest : AppTest() {

    @Test
    fun mainScreenShowsBothLanguagesAndSwapsThem() {
        val activity = startMain()
        assertEquals("Detect language", activity.text(R.id.tv_source_lang))
        assertEquals("English", activity.text(R.id.tv_target_lang))
        assertFalse(activity.findViewById<android.view.View>(R.id.ib_change).isEnabled)

        activity.click(R.id.tv_source_lang)
        activity.pick("French")
        assertEquals("French", activity.text(R.id.tv_source_lang))
        assertTrue(activity.findViewById<android.view.View>(R.id.ib_change).isEnabled)

        activity.click(R.id.ib_change)
        assertEquals("English", activity.text(R.id.tv_source_lang))
        assertEquals("French", activity.text(R.id.tv_target_lang))
        val viewModel = activity.languageViewModel()
        assertEquals(listOf("en", "fr", "auto"), viewModel.getRecentLanguages(1))
        assertEquals(listOf("fr", "en"), viewModel.getRecentLanguages(2))
    }

    @Test
    fun pickerOffersAutoForTheSourceOnlyAndLeavesOutTheOtherSide() {
        val activity = startMain()
        activity.click(R.id.tv_source_lang)
        val sourceNames = activity.pickerNames()
        assertEquals(listOf("Detect language", "French", "German"), sourceNames.take(3))
        assertFalse(sourceNames.contains("English"))
        activity.pick("German")

        activity.click(R.id.tv_target_lang)
        val targetNames = activity.pickerNames()
        assertEquals("English", targetNames.first())
        assertFalse(targetNames.contains("Detect language"))
        assertFalse(targetNames.contains("German"))
    }

    @Test
    fun recentHistoryKeepsTheThreeLatestFirst() {
        val activity = startMain()
        val viewModel = activity.languageViewModel()
        listOf("fr", "de", "fr", "es", "it").forEach { viewModel.saveRecentLanguage(2, it) }
        idle()
        assertEquals(listOf("it", "es", "fr"), viewModel.getRecentLanguages(2))

        activity.click(R.id.tv_target_lang)
        assertEquals(listOf("Italian", "Spanish", "French", "English"), activity.pickerNames().take(4))
    }

    @Test
    fun pickOnTheDictionaryScreenShowsOnBothScreens() {
        val activity = startMain()
        activity.click(R.id.view_dictionary_edit_area)
        activity.click(R.id.tv_target_lang)
        activity.pick("German")
        assertEquals("German", activity.text(R.id.tv_target_lang))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("German", activity.text(R.id.tv_target_lang))
        assertTrue(activity.findViewById<android.view.View>(R.id.item_hi_translate) != null)
    }
}
