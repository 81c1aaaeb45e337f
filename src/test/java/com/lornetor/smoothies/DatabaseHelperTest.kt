/*
 * Runs DatabaseHelper on Robolectric's SQLite, checking reads of inserted fields, placeholders for
 * unknown ids, exact type lookups and the favourite flag; setUp clears the singleton first.
 */
package com.lornetor.smoothies

import com.lornetor.smoothies.datas.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCloseGuard

/** The helper is a process-wide singleton: each test gets a fresh one on its own application. */
fun resetDatabaseHelper() {
    // Reflection nulls the static field named instance; renaming that field makes this throw
    // NoSuchFieldException.
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private lateinit var helper: DatabaseHelper

    @Before
    fun setUp() {
        resetDatabaseHelper()
        helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
    }

    @Test
    fun insertedRecipeIsReadBackAndUnknownIdsGivePlaceholders() {
        // insertRecipe's arguments run name, type, image URL, need, prepare, benefit; its result,
        // as Int, is the getters' id.
        val id = helper.insertRecipe("Green", "Detox", "file:///a.png", "spinach", "blend", "fibre").toInt()
        assertEquals(listOf("Green", "Detox", "file:///a.png", "spinach", "blend", "fibre"),
                listOf(helper.getRecipeName(id), helper.getType(id), helper.getImageUrl(id),
                        helper.getNeed(id), helper.getPrepare(id), helper.getBenefit(id)))
        // Id 99 was never inserted, so each getter returns its own placeholder instead of null.
        assertEquals(listOf("No Name Found", "No TYPE Found", "No IMAGE URL Found", "No NEED Found",
                "No PREPARE Found", "No Benefit Found"),
                listOf(helper.getRecipeName(99), helper.getType(99), helper.getImageUrl(99),
                        helper.getNeed(99), helper.getPrepare(99), helper.getBenefit(99)))
        // Counts CloseGuard reports first, so only a cursor left open by getFavorite raises the
        // count.
        val openGuards = ShadowCloseGuard.getErrors().size
        assertEquals(0, helper.getFavorite(id))
        assertEquals("getFavorite closes its cursor", openGuards, ShadowCloseGuard.getErrors().size)
        assertEquals(0, helper.getFavorite(99))
    }

    @Test
    fun byTypeMatchesExactlyAndFavoritesHoldOnlyFlaggedRecipes() {
        val first = helper.insertRecipe("Green", "Detox", "", "", "", "").toInt()
        helper.insertRecipe("Berry", "Fruit", "", "", "", "")
        val third = helper.insertRecipe("Kale", "Detox", "", "", "", "").toInt()
        // Rows keep insertion order and skip Berry; lowercase detox on the next line matches
        // nothing, as the type match is case-sensitive.
        assertEquals(listOf("Green", "Kale"), helper.getRecipesByType("Detox").map { it.name })
        assertEquals(emptyList<String>(), helper.getRecipesByType("detox").map { it.name })

        helper.setFavorite(first, true)
        helper.setFavorite(third, true)
        // Clearing third's flag drops it again and flagging the unknown id 42 adds no row, so only
        // first is a favourite.
        helper.setFavorite(third, false)
        helper.setFavorite(42, true)
        assertEquals(listOf(first), helper.getFavoriteRecipes().map { it.index })
        assertEquals(1, helper.getFavorite(first))
    }
}
