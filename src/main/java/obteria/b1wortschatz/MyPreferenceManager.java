/*
 * Stores the app's settings as typed values in one private SharedPreferences file. Each key has a
 * getter that returns a fixed default while the key is unset, and a setter that writes with
 * commit. commit writes synchronously, so the value is on disk once the setter returns. removeKey
 * deletes any key by its literal name, after which the matching getter falls back to its default.
 */
package obteria.b1wortschatz;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager {

    Context context;
    SharedPreferences pref;
    /**
     * Every instance opens this same file, so a value written by one instance is read by all
     * others.
     */
    private static final String PREF_NAME = "b1wortschatz_pref";

    public MyPreferenceManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Returns false until a value is set. Passing null to setIsPremium fails with a
     * NullPointerException when the Boolean is unboxed for putBoolean.
     */
    public Boolean getIsPremium() {
        return pref.getBoolean("isPremium", false);
    }

    public void setIsPremium(Boolean premium) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isPremium", premium);
        // commit reports success as a boolean, which is discarded here and in every other setter.
        editor.commit();
    }


    public boolean getHasAskedRating() {
        return pref.getBoolean("hasAskedRating", false);
    }

    public void setHasAskedRating(boolean hasAskedRating) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasAskedRating", hasAskedRating);
        editor.commit();
    }


    public int getLaunchCount() {
        return pref.getInt("launchCount", 0);
    }

    public void setLaunchCount(int launchCount) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("launchCount", launchCount);
        editor.commit();
    }


    public int getDatabaseVersion() {
        return pref.getInt("dbVersion", 0);
    }

    public void setDatabaseVersion(int databaseVersion) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("dbVersion", databaseVersion);
        editor.commit();
    }


    public int getCurrentLevel() {
        // Level 2 is returned until a level has been stored.
        return pref.getInt("currentLevel", 2);
    }

    public void setCurrentLevel(int currentLevel) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("currentLevel", currentLevel);
        editor.commit();
    }


    public String getCurrentLanguage() {
        // The stored value is a free string; "English" is returned while none is set.
        return pref.getString("currentLanguage", "English");
    }

    public void setCurrentLanguage(String currentLanguage) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("currentLanguage", currentLanguage);
        editor.commit();
    }

    public int getCurrentWord() {
        return pref.getInt("currentWord", 0);
    }

    public void setCurrentWord(int currentWord) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("currentWord", currentWord);
        editor.commit();
    }


    public boolean getIsDailyWord() {
        // The daily word is on by default, so this returns true until it is turned off.
        return pref.getBoolean("isDailyWord", true);
    }

    public void setIsDailyWord(boolean isDailyWord) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDailyWord", isDailyWord);
        editor.commit();
    }


    public String getWordUpdateDate() {
        return pref.getString("wordUpdateDate", "");
    }

    public void setWordUpdateDate(String wordUpdateDate) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wordUpdateDate", wordUpdateDate);
        editor.commit();
    }


    public int getDailyWordId() {
        // Defaults to id 1 rather than 0.
        return pref.getInt("dailyWordId", 1);
    }

    public void setDailyWordId(int dailyWordId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("dailyWordId", dailyWordId);
        editor.commit();
    }


    /**
     * The key must match one of the literals used above; for example, removeKey("currentLevel")
     * makes getCurrentLevel return 2 again.
     */
    public void removeKey(String key) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }
}
