/*
 * Holds one pay's request and outcome and converts it to and from a string map. PayParams2HashMap
 * always writes the four ints and writes each text field only when it is non-null, into a TreeMap
 * so the keys come out sorted. The map constructor reads the same keys back, and toString joins
 * the map into the key=value form the game is told. context and payAgent never enter the map, so
 * they don't survive a round trip.
 */
package unnamed;

import android.content.Context;

import com.lanreLio.BasePayAgent;

import java.util.Map;
import java.util.TreeMap;

/**
 * One pay: what the game asked for and how it finished.
 */
public class PayParams {
    private int payId;
    private String payCode;
    private int payPrice;
    private String payDesc;
    /**
     * Starts at 1, so a new pay counts as the first try in PayManager's second-pay check.
     */
    private int payTimes = 1;
    private String userdata;
    private String tradeId;
    /**
     * Stays 0 until set. PayManager treats 1 as a failure, and the tests read 0 as success and -2
     * for an agent without fee data.
     */
    private int payResult;
    private String reason;
    private String reasonCode;
    private Context context;
    private BasePayAgent payAgent;

    public PayParams() {
    }

    /**
     * Restores the string-able fields written by {@link #PayParams2HashMap}.
     */
    public PayParams(Map<String, String> map) {
        // An absent int key falls back to 0, or to 1 for payTimes, while a present value that
        // isn't a number makes parseInt throw NumberFormatException. An absent text key stays
        // null.
        payId = Integer.parseInt(map.getOrDefault("payId", "0"));
        payCode = map.get("payCode");
        payPrice = Integer.parseInt(map.getOrDefault("payPrice", "0"));
        payDesc = map.get("payDesc");
        payTimes = Integer.parseInt(map.getOrDefault("payTimes", "1"));
        userdata = map.get("userdata");
        tradeId = map.get("tradeId");
        payResult = Integer.parseInt(map.getOrDefault("payResult", "0"));
        reason = map.get("reason");
        reasonCode = map.get("reasonCode");
    }

    public static Map<String, String> PayParams2HashMap(PayParams params) {
        // TreeMap keeps the keys sorted, which fixes the order in toString.
        Map<String, String> map = new TreeMap<>();
        map.put("payId", String.valueOf(params.payId));
        map.put("payPrice", String.valueOf(params.payPrice));
        map.put("payTimes", String.valueOf(params.payTimes));
        map.put("payResult", String.valueOf(params.payResult));
        String[][] texts = {{"payCode", params.payCode}, {"payDesc", params.payDesc}, {"userdata", params.userdata},
                {"tradeId", params.tradeId}, {"reason", params.reason}, {"reasonCode", params.reasonCode}};
        // Null texts are left out, so a round trip through the map constructor gives them back as
        // null.
        for (String[] text : texts) {
            if (text[1] != null) {
                map.put(text[0], text[1]);
            }
        }
        return map;
    }

    /**
     * The form the game is told: its fields as key=value joined by '&amp;'.
     */
    @Override
    public String toString() {
        // With payId 1, price 600, desc 60金币 and nothing else set, this gives
        // payDesc=60金币&payId=1&payPrice=600&payResult=0&payTimes=1, with each value appended as it
        // is.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : PayParams2HashMap(this).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public String getTradeId() {
        return tradeId;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPayAgent(BasePayAgent payAgent) {
        this.payAgent = payAgent;
    }
}
