/*
 * Pairs a language's display title with the resource ID of its flag image.
 */
package onepic.manywords.objects;

public class LanguageItem {

    /**
     * Fields are package-private, so classes in this package can reach them directly.
     */
    String title;
    int resFlag;

    public LanguageItem(String title, int resFlag) {
        this.title = title;
        this.resFlag = resFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResFlag() {
        return resFlag;
    }

    public void setResFlag(int resFlag) {
        this.resFlag = resFlag;
    }
}
