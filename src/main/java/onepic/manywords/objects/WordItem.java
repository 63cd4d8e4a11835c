/*
 * Holds one word in both Russian and English plus a guessed flag, and returns or sets the form for
 * a language, chosen either from the stored preference or from an explicit language code.
 */
package onepic.manywords.objects;

import android.content.Context;

import onepic.manywords.AppPreferences;

public class WordItem {

    private String wordRu;
    private String wordEn;
    private boolean isGuessed;

    /**
     * Leaves both words null and isGuessed false until set.
     */
    public WordItem() {

    }

    public WordItem(String wordRu, String wordEn, boolean isGuessed) {
        this.wordRu = wordRu;
        this.wordEn = wordEn;
        this.isGuessed = isGuessed;
    }

    /**
     * Reads the current language through the AppPreferences singleton on each call; any language
     * other than LANGUAGE_EN returns the Russian word.
     */
    public String getWord(Context context) {
        String text = wordRu;
        AppPreferences appPref = AppPreferences.getInstance();

        switch (appPref.getLanguage(context)){
            case AppPreferences.LANGUAGE_RU: text = wordRu;
                break;

            case AppPreferences.LANGUAGE_EN: text = wordEn;
                break;

            default: text = wordRu;
                break;
        }
        return text;
    }

    public String getWord(int lang) {
        String text = wordRu;

        switch (lang){
            case AppPreferences.LANGUAGE_RU: text = wordRu;
                break;

            case AppPreferences.LANGUAGE_EN: text = wordEn;
                break;

            default: text = wordRu;
                break;
        }
        return text;
    }

    /**
     * Any language code other than LANGUAGE_EN writes the Russian form, matching the fallback in
     * both getWord overloads.
     */
    public void setWord(String text, int lang) {
        switch (lang){
            case AppPreferences.LANGUAGE_RU: wordRu = text;
                break;

            case AppPreferences.LANGUAGE_EN: wordEn = text;
                break;

            default:  wordRu = text;
                break;
        }
    }

    public boolean isGuessed() {
        return isGuessed;
    }

    public void setGuessed(boolean guessed) {
        isGuessed = guessed;
    }
}
