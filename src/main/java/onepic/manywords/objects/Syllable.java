/*
 * Represents a letter group with selected and guessed flags. getRandomSyllable builds three random
 * two-letter groups, each one vowel followed by one consonant, drawing from Russian or English
 * letter sets according to the language stored in AppPreferences.
 */
package onepic.manywords.objects;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import onepic.manywords.AppPreferences;

public class Syllable {

    private String text;
    private boolean isSelect;
    private boolean isGuessed = false;

    public Syllable(String text, boolean select, boolean guessed) {
        this.text = text;
        this.isSelect = select;
        this.isGuessed = guessed;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isGuessed() {
        return isGuessed;
    }

    public void setGuessed(boolean guessed) {
        isGuessed = guessed;
    }

    /**
     * Returns a new list on each call; all three entries start neither selected nor guessed, and
     * duplicates are possible because each draw is independent.
     */
    public static ArrayList<Syllable> getRandomSyllable(Context context){

        ArrayList<Syllable> list = new ArrayList<>();
        String randomSyllable;
        String randomVowels = "аеиоуыэюя";
        String randomConsonant = "бвгджзклмнпрстфхцчщ";
        Random r;
        AppPreferences appPref = AppPreferences.getInstance();

        // The Russian sets are also the defaults, so any language other than LANGUAGE_RU or
        // LANGUAGE_EN gets Russian letters.
        switch (appPref.getLanguage(context)){
            case AppPreferences.LANGUAGE_RU:
                randomVowels = "аеиоуыэюя";
                randomConsonant = "бвгджзклмнпрстфхцчщ";
                break;

            case AppPreferences.LANGUAGE_EN:
                randomVowels = "aeiou";
                randomConsonant = "bdcfghjklmnpqrstvwxyz";
                break;
        }

        for(int i=0; i<3; i++){
            // A new Random is made for each syllable; each index is nextInt over the set's length,
            // so with the five English vowels it runs 0 to 4.
            r = new Random();
            randomSyllable = "";

            // one random vowel followed by one random consonant
            randomSyllable = randomSyllable + randomVowels.charAt(r.nextInt(randomVowels.length()));
            randomSyllable = randomSyllable + randomConsonant.charAt(r.nextInt(randomConsonant.length()));

            list.add(new Syllable(randomSyllable, false, false));
        }

        return list;
    }
}
