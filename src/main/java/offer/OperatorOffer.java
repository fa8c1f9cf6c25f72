/*
 * Mutable holder for an operator's offer config, filled by setters and read through getters whose
 * names differ from the fields: getOperatorName, getOperatorCode, getPlanInfo for simple and
 * getRofferInfo for roffer. Each field starts as an empty string.
 */
package offer;

/** Which plan lists an operator offers: browse plans (simple) and R-offers. */
public class OperatorOffer {
    private String operator = "";
    private String code = "";
    private String simple = "";
    private String roffer = "";

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public String getOperatorName() {
        return operator;
    }

    public String getOperatorCode() {
        return code;
    }

    public String getPlanInfo() {
        return simple;
    }

    public String getRofferInfo() {
        return roffer;
    }
}
