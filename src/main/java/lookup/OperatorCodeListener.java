package lookup;

/** Told the amount of a plan picked on the plan screen. */
public interface OperatorCodeListener {
    void onAmountSelected(String amount, String validity, String description);
}
