/*
 * Stores recipes in one SQLite table, with one row per recipe and a favorite flag. A single shared
 * helper comes from DatabaseCompanion.getInstance. MainActivity fills the table once through
 * insertRecipe, and the list screens read it through getRecipesByType and getFavoriteRecipes. Both
 * build Recipe objects from the full column set. Single-field getters look up a row by _id and
 * return a placeholder string, or 0, when no row matches. setFavorite flips the flag that
 * getFavoriteRecipes filters on.
 */
package com.lornetor.smoothies.datas

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.lornetor.smoothies.recipe.Recipe

class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DatabaseCompanion.databaseFile, null, DatabaseCompanion.databaseVersion) {

    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)

    }

    /**
     * Drops the table and recreates it empty, so every stored row and favorite flag is lost when
     * the version rises.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(" DROP TABLE IF EXISTS " + tableName)
        onCreate(db)
    }


    /**
     * A Boolean put into ContentValues is stored as 0 or 1, so new rows start with favorite 0.
     * insert returns −1 on failure, so the result is either the new row id or 0. The database is
     * closed only after a successful insert; the next readableDatabase call reopens it.
     */
    fun insertRecipe(name: String, type: String, imageUrl: String, need: String, prepare: String, benefit: String): Long {
        val sqLiteDatabase = readableDatabase
        val values = ContentValues()
        values.put(nameColumn, name)
        values.put(typeColumn, type)
        values.put(imageUrlColumn, imageUrl)
        values.put(needColumn, need)
        values.put(prepareColumn, prepare)
        values.put(benefitColumn, benefit)
        values.put(favoriteColumn, false)
        val rowId = sqLiteDatabase.insert(tableName, null, values)
        if (rowId > 0)
            sqLiteDatabase.close()
        return if (rowId > 0)
            rowId
        else
            0
    }


    /**
     * Returns the name stored for that _id, or "No Name Found" when no row matches.
     */
    fun getRecipeName(id: Int): String {
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(nameColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        val name = if (cursor.moveToFirst())
            cursor.getString(cursor.getColumnIndex(nameColumn))
        else
            "No Name Found"
        cursor.close()
        return name
    }

    /**
     * Favorite flags are stored as the integer 1, and the BOOLEAN column's numeric affinity turns
     * the argument "1" into 1. A cursor with no rows gives an empty list.
     */
    fun getFavoriteRecipes(): List<Recipe> {
        val sqLiteDatabase = writableDatabase
        val cursor = sqLiteDatabase.query(tableName, columns, "$favoriteColumn = ?",
                arrayOf("1"), null, null, null, null
        )
        val favoriteList = ArrayList<Recipe>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val recipe = Recipe()
                    recipe.index = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn))
                    recipe.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
                    recipe.type = cursor.getString(cursor.getColumnIndexOrThrow(typeColumn))
                    recipe.need = cursor.getString(cursor.getColumnIndexOrThrow(needColumn))
                    recipe.prepare = cursor.getString(cursor.getColumnIndexOrThrow(prepareColumn))
                    recipe.benefit = cursor.getString(cursor.getColumnIndexOrThrow(benefitColumn))
                    recipe.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(imageUrlColumn))
                    favoriteList.add(recipe)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return favoriteList
    }

    /**
     * The type must match exactly; the trailing space in the selection does not affect the SQL. An
     * empty result gives an empty list.
     */
    fun getRecipesByType(type: String): List<Recipe> {
        val sqLiteDatabase = writableDatabase
        val cursor = sqLiteDatabase.query(tableName, columns, "$typeColumn = ? ",
                arrayOf(type), null, null,
                null, null
        )
        val result = ArrayList<Recipe>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val recipe = Recipe()
                recipe.index = cursor.getInt(cursor.getColumnIndexOrThrow(idColumn))
                recipe.name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn))
                recipe.type = cursor.getString(cursor.getColumnIndexOrThrow(typeColumn))
                recipe.need = cursor.getString(cursor.getColumnIndexOrThrow(needColumn))
                recipe.prepare = cursor.getString(cursor.getColumnIndexOrThrow(prepareColumn))
                recipe.benefit = cursor.getString(cursor.getColumnIndexOrThrow(benefitColumn))
                recipe.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(imageUrlColumn))
                result.add(recipe)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return result

    }

    /**
     * Updates only the row with that _id. An id with no row updates nothing and raises no error.
     */
    fun setFavorite(index: Int, isFavorite: Boolean) {
        val sqLiteDatabase = writableDatabase
        val value = ContentValues()
        value.put(favoriteColumn, isFavorite)
        sqLiteDatabase.update(tableName, value, idColumn + " = ?", arrayOf(index.toString()))
    }

    /**
     * This getter and the ones after it each read one column of the row with that _id and return
     * their placeholder when the cursor is empty.
     */
    fun getImageUrl(id: Int): String {
        var imageUrl = "No IMAGE URL Found"
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(imageUrlColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            imageUrl = cursor.getString(cursor.getColumnIndex(imageUrlColumn))
        }
        cursor.close()
        return imageUrl

    }

    fun getType(id: Int): String {
        var type = "No TYPE Found"
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(typeColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            type = cursor.getString(cursor.getColumnIndex(typeColumn))
        }
        cursor.close()
        return type

    }

    fun getNeed(id: Int): String {
        var need = "No NEED Found"
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(needColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            need = cursor.getString(cursor.getColumnIndex(needColumn))
        }
        cursor.close()
        return need

    }

    fun getPrepare(id: Int): String {
        var prepare = "No PREPARE Found"
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(prepareColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            prepare = cursor.getString(cursor.getColumnIndex(prepareColumn))
        }
        cursor.close()
        return prepare

    }

    fun getBenefit(id: Int): String {
        var benefit = "No Benefit Found"
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(benefitColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            benefit = cursor.getString(cursor.getColumnIndex(benefitColumn))
        }
        cursor.close()
        return benefit
    }

    /**
     * Returns 1 for a favorite and 0 otherwise, and also 0 when no row has that id.
     */
    fun getFavorite(id: Int): Int {
        var favorite = 0
        val db = readableDatabase
        val cursor = db.query(
                tableName,
                arrayOf(favoriteColumn),
                "$idColumn = ?",
                arrayOf(id.toString()), null, null, null, null
        )
        if (cursor.moveToFirst()) {
            favorite = cursor.getInt(cursor.getColumnIndex(favoriteColumn))
        }
        cursor.close()
        return favorite

    }

    companion object  DatabaseCompanion {
        private val databaseFile: String = "Database.db"
        private val tableName: String = "databaseTable"
        private val databaseVersion: Int = 1
        val idColumn: String = "_id"
        val nameColumn: String = "name"
        val typeColumn: String = "type"
        val needColumn: String = "need"
        val prepareColumn: String = "prepare"
        val benefitColumn: String = "benefit"
        val imageUrlColumn: String = "image_url"
        val favoriteColumn: String = "favorite"
        /**
         * _id is an AUTOINCREMENT primary key, so the first inserted row gets id 1 and later ids
         * are never reused.
         */
        private val createTableSql: String = (" CREATE TABLE "
                + tableName + " (  " + idColumn + "   INTEGER PRIMARY KEY AUTOINCREMENT, "
                + nameColumn + "  TEXT,  " + typeColumn + "   TEXT, "
                + needColumn + " TEXT, "
                + prepareColumn + " TEXT, " + benefitColumn + "  TEXT,  "
                + imageUrlColumn + "  TEXT, " + favoriteColumn + " BOOLEAN )")
        /**
         * The projection used by the list queries; the values are read by column name, not by
         * position.
         */
        private val columns = arrayOf(idColumn, nameColumn, typeColumn, needColumn, prepareColumn, benefitColumn, imageUrlColumn, favoriteColumn)

        /**
         * Shared helper. getInstance keeps the Context it first receives and returns that same
         * helper to every later caller.
         */
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper {
            if (peekInstance() == null) {
                setInstance(DatabaseHelper(context))
            }
            return peekInstance() as DatabaseHelper
        }

        private fun peekInstance() = instance

        private fun setInstance(helper: DatabaseHelper) {
            instance = helper
        }
    }
}
