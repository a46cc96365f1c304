/*
 * Mutable pay result handed to the game: the paid and order amounts as floats, the order id and
 * the pay type code and name, each stored unchecked.
 */
package cn.uc.gamesdk.lib.pay;

/** The pay result sent to the game. */
public class PayResult {
    private float amount;
    /**
     * amount and orderAmount are separate fields, so a result can report a paid sum different from
     * the order's; both read 0.0f until set.
     */
    private float orderAmount;
    private String orderId;
    private int payType;
    private String payName;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
