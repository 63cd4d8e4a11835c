/*
 * Models one level of the word game: its number, pack, completion and availability flags, a time
 * value and the list of words to find. Progress is read from the words themselves, since
 * getCountFound counts those marked guessed, while countWord is a separate stored number that
 * nothing here checks against the list. The level number also picks the level's picture: getImgRes
 * and getThumbImgRes zero-pad it to three digits and look up a drawable by that name through the
 * given Context.
 */
package onepic.manywords.objects;

import android.content.Context;

import java.util.ArrayList;

public class GameLevel {

    private int id;
    private int levelNumber;
    private boolean isComplete = false;
    private boolean isCompleteOnce = false;
    private boolean isAvailable = false;
    private int time = 0;
    private int packId;
    private int countWord;

    private ArrayList<WordItem> words;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isCompleteOnce() {
        return isCompleteOnce;
    }

    public void setCompleteOnce(boolean completeOnce) {
        isCompleteOnce = completeOnce;
    }

    /**
     * Walks the whole word list on each call; setWords must have run first, since words starts
     * null and size() on null throws NullPointerException. An empty list gives 0.
     */
    public int getCountFound(){
        int counter = 0;
        for(int i = 0; i < words.size(); i++){
            if(words.get(i).isGuessed()) counter++;
        }
        return counter;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ArrayList<WordItem> getWords() {
        return words;
    }

    public void setWords(ArrayList<WordItem> words) {
        this.words = words;
    }

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public int getCountWord() {
        return countWord;
    }

    public void setCountWord(int countWord) {
        this.countWord = countWord;
    }

    /**
     * Pads the number to three digits: 7 gives p_007, 42 gives p_042 and 123 gives p_123, while
     * four or more digits keep the initial p_ with no padding. getIdentifier returns 0 when no
     * drawable of that name exists.
     */
    public int getImgRes(Context context) {
        String text = "p_";
        switch ((levelNumber+"").length()){
            case 1: text = "p_00";
                break;
            case 2: text = "p_0";
                break;
            case 3: text = "p_";
                break;
        }
        return context.getResources().getIdentifier(text + levelNumber, "drawable", context.getPackageName());
    }

    /**
     * Same padding as getImgRes with a thumb_ prefix, so level 7 looks up thumb_p_007.
     */
    public int getThumbImgRes(Context context) {
        String text = "thumb_p_";
        switch ((levelNumber+"").length()){
            case 1: text = "thumb_p_00";
                break;
            case 2: text = "thumb_p_0";
                break;
            case 3: text = "thumb_p_";
                break;
        }
        return context.getResources().getIdentifier(text + levelNumber, "drawable", context.getPackageName());
    }
}
