/*
 * Carries one level's progress, its completion flags and time, keyed by level number, without the
 * word list or availability that GameLevel also holds.
 */
package onepic.manywords.objects;

public class LevelUpdateLang {

    private boolean isComplete = false;
    private boolean isCompleteOnce = false;
    private int time = 0;
    private int numberLevel;

    /**
     * The empty constructor leaves both flags false, time 0 and numberLevel 0 until the setters
     * fill them.
     */
    public LevelUpdateLang(){}

    public LevelUpdateLang(boolean isComplete, boolean isCompleteOnce, int time, int numberLevel) {
        this.isComplete = isComplete;
        this.isCompleteOnce = isCompleteOnce;
        this.time = time;
        this.numberLevel = numberLevel;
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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getNumberLevel() {
        return numberLevel;
    }

    public void setNumberLevel(int numberLevel) {
        this.numberLevel = numberLevel;
    }
}
