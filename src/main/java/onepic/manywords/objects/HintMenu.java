package onepic.manywords.objects;

/**
 * One row of the hint menu: a title and its price in hints.
 */
public class HintMenu {

    private String title;
    private int price;

    public HintMenu(String title, int price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }
}
