package onepic.manywords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import onepic.manywords.objects.GameLevel;
import onepic.manywords.objects.LevelUpdateLang;
import onepic.manywords.objects.WordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton SQLite helper for the levels table, seeded from the JSON asset "Standard.levels". Word
 * lists are stored as Gson JSON text.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements BaseColumns {
    private static DatabaseHelper mInstance = null;
    private static final String TABLE_LEVELS = "table_levels";
    private static final String COLUMN_LEVEL_NUMBER = "level_number";
    private static final String COLUMN_LEVEL_WORDS = "level_words";
    private static final String COLUMN_LEVEL_IS_COMPLETE = "level_is_complete";
    private static final String COLUMN_LEVEL_IS_COMPLETE_ONCE = "level_is_complete_once";
    private static final String COLUMN_LEVEL_TIME = "level_time";
    private static final String COLUMN_LEVEL_PACK_ID = "level_pack_id";
    private static final String CREATE_TABLE_LEVELS = "create table "
            + TABLE_LEVELS + " (_id integer primary key autoincrement, "
            + COLUMN_LEVEL_NUMBER + " integer, "
            + COLUMN_LEVEL_WORDS + " text, "
            + COLUMN_LEVEL_IS_COMPLETE + " integer, "
            + COLUMN_LEVEL_IS_COMPLETE_ONCE + " integer, "
            + COLUMN_LEVEL_PACK_ID + " integer, "
            + COLUMN_LEVEL_TIME + " integer);";
    private static final String DROP_TABLE_PACKS = "DROP TABLE IF EXISTS " + TABLE_LEVELS + ";";
    private Context context;
    private String strSeparator = "__,__";

    /**
     * Holds the application context, so the cached instance keeps no Activity alive. Opening a
     * file stored under a lower version than 6 runs onUpgrade.
     */
    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx.getApplicationContext(),
                    "onepic.manywords.db", null, 6);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LEVELS);
        // Seeding runs right after the table is created, so a fresh install starts with every
        // level from the asset.
        addLevelsPack(db, "Standard.levels");
    }

    /**
     * Pairs the two arrays by index, so arrayEn needs at least as many entries as arrayRu or
     * getJSONObject throws. If either array is null, the result is an empty list.
     */
    private ArrayList<WordItem> jsonArrayToArrayList(JSONArray arrayRu, JSONArray arrayEn) throws JSONException {
        ArrayList<WordItem> listData = new ArrayList<WordItem>();
        if (arrayRu != null && arrayEn != null) {
            for (int i = 0; i < arrayRu.length(); i++) {
                listData.add(new WordItem(arrayRu.getJSONObject(i).getString("word"),
                        arrayEn.getJSONObject(i).getString("word"), false));
            }
        }
        return listData;
    }

    /**
     * A null list yields null and an empty list yields "". Otherwise elements are joined with the
     * separator, e.g. ["a","b"] gives "a__,__b".
     */
    private String arrayListToString(ArrayList<String> array) throws JSONException {
        String result = null;
        if (array == null) {
            return result;
        } else {
            result = "";
        }
        for (int i = 0; i < array.size(); i++) {
            result += array.get(i);
            if (i < array.size() - 1) {
                result += strSeparator;
            }
        }
        return result;
    }
    public ArrayList<String> convertStringToArrayList(String str) {
        // split takes a regex, and the separator has no metacharacters, so it matches literally.
        // Trailing empty parts are dropped: "a__,__" gives ["a"]. A null str throws.
        String[] arr = str.split(strSeparator);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
        return list;
    }

    /**
     * pack_id is read from the top-level object for every level. A JSONException ends the loop
     * silently, and levels already inserted stay.
     */
    private void addLevelsPack(SQLiteDatabase db, String assetName) {
        try {
            JSONObject jsonPack = new JSONObject(loadJSONFromAsset(context, assetName));
            JSONArray jsonArrayLevels = jsonPack.getJSONArray("levels");
            for (int i = 0; i < jsonArrayLevels.length(); i++) {
                GameLevel level = new GameLevel();
                JSONObject levelObj = jsonArrayLevels.getJSONObject(i);
                JSONArray jsonWordsRu = levelObj.getJSONArray("words_ru");
                JSONArray jsonWordsEn = levelObj.getJSONArray("words_en");
                level.setLevelNumber(levelObj.getInt("level"));
                level.setPackId(jsonPack.getInt("pack_id"));
                level.setWords(jsonArrayToArrayList(jsonWordsRu, jsonWordsEn));
                level.setCountWord(jsonWordsRu.length());
                ContentValues valuesLevel = new ContentValues();
                valuesLevel.put(COLUMN_LEVEL_NUMBER, level.getLevelNumber());
                valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(level.getWords()));
                // Booleans go into integer columns as 1 or 0, which is why readers compare with ==
                // 1.
                valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE, level.isComplete());
                valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE_ONCE, false);
                valuesLevel.put(COLUMN_LEVEL_TIME, level.getTime());
                valuesLevel.put(COLUMN_LEVEL_PACK_ID, level.getPackId());
                db.insert(TABLE_LEVELS, null, valuesLevel);
            }

        } catch (JSONException exception) {
        }
    }

    private String convertArrayObjectToString(ArrayList<WordItem> listWorditem) {
        return new Gson().toJson(listWorditem);
    }

    private ArrayList<WordItem> convertStringToArrayObject(String json) {
        Type type = new TypeToken<ArrayList<WordItem>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * The buffer is sized by available() and filled by a single read, then decoded as UTF-8.
     * Returns null when the asset cannot be opened or read.
     */
    private String loadJSONFromAsset(Context context, String assetName) {
        String json = null;
        try {
            InputStream input = context.getAssets().open(assetName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Order matters. The rebuild reseeds every asset level, so updateDBLevels afterwards finds
        // the stored maximum already at the asset's last level.
        if (oldVersion < 5) {
            upgradeDBWithLang(db);
        }
        if (newVersion > oldVersion)
            updateDBLevels(db);
    }

    // Rebuilds the levels table from assets and carries over the progress of pack 11.
    private void upgradeDBWithLang(SQLiteDatabase db) {
        // Progress is read before the drop, because the rebuild below erases it.
        String sql = "SELECT * FROM " + TABLE_LEVELS + " where " + COLUMN_LEVEL_PACK_ID + " = " + 11;
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<LevelUpdateLang> listLevelUpdateInfo = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                LevelUpdateLang levelUpdateLang = new LevelUpdateLang();
                levelUpdateLang.setNumberLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_NUMBER)));
                levelUpdateLang.setCompleteOnce(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1);
                levelUpdateLang.setComplete(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE)) == 1);
                levelUpdateLang.setTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_TIME)));
                listLevelUpdateInfo.add(levelUpdateLang);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Old progress is applied by position: the i-th old row goes to the i-th reseeded row,
        // both in cursor order. An index past the new rows throws, is caught below, and leaves the
        // remaining rows unchanged.
        try {
            db.execSQL(DROP_TABLE_PACKS);
            db.execSQL(CREATE_TABLE_LEVELS);
            addLevelsPack(db, "Standard.levels");
            // Read back after reseeding so each level carries the fresh _id that
            // updateLevelAfterUpgrade matches on.
            ArrayList<GameLevel> levelsGame = getLevelForUpgrade(db);
            for (int i = 0; i < listLevelUpdateInfo.size(); i++) {
                LevelUpdateLang levelUpdateLang = listLevelUpdateInfo.get(i);
                levelsGame.get(i).setCompleteOnce(levelUpdateLang.isCompleteOnce());
                levelsGame.get(i).setComplete(levelUpdateLang.isComplete());
                levelsGame.get(i).setTime(levelUpdateLang.getTime());
                updateLevelAfterUpgrade(db, levelsGame.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLevelAfterUpgrade(SQLiteDatabase db, GameLevel gameLevel) {
        ContentValues valuesLevel = new ContentValues();
        valuesLevel.put(COLUMN_LEVEL_NUMBER, gameLevel.getLevelNumber());
        valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(gameLevel.getWords()));
        valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE, gameLevel.isComplete());
        valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE_ONCE, gameLevel.isCompleteOnce());
        valuesLevel.put(COLUMN_LEVEL_TIME, gameLevel.getTime());
        db.update(TABLE_LEVELS, valuesLevel, _ID + "=?", new String[]{String.valueOf(gameLevel.getId())});
    }

    /**
     * Same availability rule as getListLevels: a level is available if it was completed once, the
     * previous row was completed once, or the user is premium. The first row is always available.
     */
    private ArrayList<GameLevel> getLevelForUpgrade(SQLiteDatabase db) {
        AppPreferences appPref = AppPreferences.getInstance();
        ArrayList<GameLevel> listLevels = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_LEVELS + " where " + COLUMN_LEVEL_PACK_ID + " = " + 11;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            GameLevel gameLevel;
            boolean LAST_IS_COMPLETE = true;
            while (cursor.moveToNext()) {
                gameLevel = new GameLevel();
                gameLevel.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
                gameLevel.setPackId(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_PACK_ID)));
                gameLevel.setLevelNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_NUMBER)));
                gameLevel.setComplete(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE)) == 1);
                gameLevel.setCompleteOnce(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1);
                gameLevel.setWords(convertStringToArrayObject(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_WORDS))));
                gameLevel.setAvailable(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1 || LAST_IS_COMPLETE || appPref.isPremium(context));
                gameLevel.setCountWord(gameLevel.getWords().size());
                gameLevel.setTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_TIME)));
                listLevels.add(gameLevel);
                LAST_IS_COMPLETE = gameLevel.isCompleteOnce();
            }
            cursor.close();
        }
        return listLevels;
    }

    // Inserts levels from the assets whose number is above the highest stored one.
    private void updateDBLevels(SQLiteDatabase db) {
        // lastId is the highest level number stored for pack 11. Asset levels above it are
        // inserted, e.g. stored max 120 and asset levels up to 150 adds 121–150. Inserted rows
        // take pack_id from the asset, not from this query.
        String sql = "SELECT MAX(" + COLUMN_LEVEL_NUMBER + ") as maxnumber FROM " + TABLE_LEVELS + " where " + COLUMN_LEVEL_PACK_ID + " = " + 11;
        Cursor cursor = db.rawQuery(sql, null);
        int lastId = 0;
        if (cursor.moveToFirst()) {
            lastId = cursor.getInt(cursor.getColumnIndex("maxnumber"));
        }
        cursor.close();
        try {
            JSONObject jsonPack = new JSONObject(loadJSONFromAsset(context, "Standard.levels"));
            JSONArray jsonArrayLevels = jsonPack.getJSONArray("levels");
            for (int i = 0; i < jsonArrayLevels.length(); i++) {
                GameLevel level = new GameLevel();
                JSONObject levelObj = jsonArrayLevels.getJSONObject(i);
                JSONArray jsonWordsRu = levelObj.getJSONArray("words_ru");
                JSONArray jsonWordsEn = levelObj.getJSONArray("words_en");
                level.setLevelNumber(levelObj.getInt("level"));
                if (level.getLevelNumber() > lastId) {
                    level.setPackId(jsonPack.getInt("pack_id"));
                    level.setWords(jsonArrayToArrayList(jsonWordsRu, jsonWordsEn));
                    level.setCountWord(jsonWordsRu.length());
                    ContentValues valuesLevel = new ContentValues();
                    valuesLevel.put(COLUMN_LEVEL_NUMBER, level.getLevelNumber());
                    valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(level.getWords()));
                    valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE, level.isComplete());
                    valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE_ONCE, false);
                    valuesLevel.put(COLUMN_LEVEL_TIME, level.getTime());
                    valuesLevel.put(COLUMN_LEVEL_PACK_ID, level.getPackId());
                    db.insert(TABLE_LEVELS, null, valuesLevel);
                }
            }

        } catch (JSONException exception) {
        }
    }

    public ArrayList<GameLevel> getListLevels(int packId) {
        AppPreferences appPref = AppPreferences.getInstance();
        ArrayList<GameLevel> listLevels = new ArrayList<GameLevel>();
        SQLiteDatabase sdb = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_LEVELS + " where " + COLUMN_LEVEL_PACK_ID + " = " + packId;
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor != null) {
            GameLevel gameLevel;
            // Starts true so the first row is always available; each later row depends on the row
            // just before it in cursor order.
            boolean LAST_IS_COMPLETE = true;
            while (cursor.moveToNext()) {
                gameLevel = new GameLevel();
                gameLevel.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
                gameLevel.setPackId(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_PACK_ID)));
                gameLevel.setLevelNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_NUMBER)));
                gameLevel.setComplete(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE)) == 1);
                gameLevel.setCompleteOnce(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1);
                gameLevel.setWords(convertStringToArrayObject(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_WORDS))));
                gameLevel.setAvailable(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1 || LAST_IS_COMPLETE || appPref.isPremium(context));
                gameLevel.setCountWord(gameLevel.getWords().size());
                gameLevel.setTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_TIME)));
                listLevels.add(gameLevel);
                LAST_IS_COMPLETE = gameLevel.isCompleteOnce();
            }
            cursor.close();
        }
        return listLevels;
    }

    /**
     * Returns null when no row has this pack and level number.
     */
    public GameLevel getLevelById(int packId, int levelNumber) {
        GameLevel gameLevel = null;
        SQLiteDatabase sdb = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_LEVELS + " where " + COLUMN_LEVEL_PACK_ID + " = " + packId
                + " AND " + COLUMN_LEVEL_NUMBER + " = " + levelNumber;
        Cursor cursor = sdb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            gameLevel = new GameLevel();
            gameLevel.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
            gameLevel.setPackId(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_PACK_ID)));
            gameLevel.setLevelNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_NUMBER)));
            gameLevel.setComplete(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE)) == 1);
            gameLevel.setCompleteOnce(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_IS_COMPLETE_ONCE)) == 1);
            gameLevel.setWords(convertStringToArrayObject(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_WORDS))));
            gameLevel.setCountWord(gameLevel.getWords().size());
            gameLevel.setTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_TIME)));
        }
        cursor.close();
        return gameLevel;
    }

    /**
     * Matched by _id, so gameLevel must come from a read of this table. Pack id is not written and
     * stays as stored.
     */
    public void updateLevel(GameLevel gameLevel) throws JSONException {
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues valuesLevel = new ContentValues();
        valuesLevel.put(COLUMN_LEVEL_NUMBER, gameLevel.getLevelNumber());
        valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(gameLevel.getWords()));
        valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE, gameLevel.isComplete());
        valuesLevel.put(COLUMN_LEVEL_IS_COMPLETE_ONCE, gameLevel.isCompleteOnce());
        valuesLevel.put(COLUMN_LEVEL_TIME, gameLevel.getTime());

        sdb.update(TABLE_LEVELS, valuesLevel, _ID + "=?", new String[]{String.valueOf(gameLevel.getId())});
    }

    /**
     * Sets the word at index 6 of pack 11, level 84, and clears every guessed flag so that level's
     * words start over. The level must exist and have at least 7 words, or this throws.
     */
    public void updateBag84() {
        GameLevel gameLevel = getLevelById(11, 84);
        ArrayList<WordItem> listWord = gameLevel.getWords();
        listWord.get(6).setWord("кулон", AppPreferences.LANGUAGE_RU);
        for (int i = 0; i < listWord.size(); i++) {
            listWord.get(i).setGuessed(false);
        }
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues valuesLevel = new ContentValues();
        valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(listWord));
        sdb.update(TABLE_LEVELS, valuesLevel, _ID + "=?", new String[]{String.valueOf(gameLevel.getId())});
    }

    /**
     * Same as updateBag84 for pack 11, level 136, with the English word.
     */
    public void updateBag136En() {
        GameLevel gameLevel = getLevelById(11, 136);
        ArrayList<WordItem> listWord = gameLevel.getWords();
        listWord.get(6).setWord("bedfellows", AppPreferences.LANGUAGE_EN);
        for (int i = 0; i < listWord.size(); i++) {
            listWord.get(i).setGuessed(false);
        }
        SQLiteDatabase sdb = getWritableDatabase();
        ContentValues valuesLevel = new ContentValues();
        valuesLevel.put(COLUMN_LEVEL_WORDS, convertArrayObjectToString(listWord));
        sdb.update(TABLE_LEVELS, valuesLevel, _ID + "=?", new String[]{String.valueOf(gameLevel.getId())});
    }
}
