/*
 * Mutable holder for one operator's config: name, code, customer-info code and plan code, each
 * starting as "" rather than null until a setter runs.
 */
package od;

/** A DTH operator's config: its customer-info code and plan code. */
public class OperatorInfo {
    private String operator = "";
    private String code = "";
    /**
     * Customer-info code, read back through getCustInfo.
     */
    private String custInfo = "";
    private String plan = "";

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
