package app.callbacks;

/**
 * One credit pack as the server lists it: stock left, initial stock, type, expiry and purchase
 * date, shown by PackAdapter as quantity, amount, title, subtitle and description.
 */
public final class PackInfo {
    private final String quantity;
    private final String amount;
    private final String title;
    private final String subtitle;
    private final String description;

    public PackInfo(String quantity, String amount, String title, String subtitle, String description) {
        this.quantity = quantity;
        this.amount = amount;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }
}
