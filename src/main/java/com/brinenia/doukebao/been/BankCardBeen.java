package com.brinenia.doukebao.been;

/**
 * Bound bank card. banktype is the card type ("2" credit), status the caller's display or phone
 * value, is_normal the bind_bank_type flag.
 */
public class BankCardBeen {
    private String icon;
    private String bg;
    private String name;
    private String banktype;
    private String bankcardnum;
    private String status;
    private String is_normal;
    private String mybank_id;

    /**
     * Arguments: bank icon, card background, display name, card type, card number, status (or
     * phone), bind_bank_type, mybank_id.
     */
    public BankCardBeen(String icon, String bg, String name, String banktype, String bankcardnum, String status, String is_normal, String mybank_id) {
        this.icon = icon;
        this.bg = bg;
        this.name = name;
        this.banktype = banktype;
        this.bankcardnum = bankcardnum;
        this.status = status;
        this.is_normal = is_normal;
        this.mybank_id = mybank_id;
    }

    public String getBankcardnum() {
        return bankcardnum;
    }

    public String getBanktype() {
        return banktype;
    }

    public String getBg() {
        return bg;
    }

    public String getIcon() {
        return icon;
    }

    public String getIs_normal() {
        return is_normal;
    }

    public String getMybank_id() {
        return mybank_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
