/*
 * Holds a card message's kind and its display fields. The fields have no setters or constructor,
 * so they are filled by reflection, as Gson does, and their names must match the JSON keys.
 */
package com.fenmemex.im.model;

/**
 * A goods or order card, parsed by Gson from {"type":…,"data":{…}}.
 */
public class IMMessageCard {

    /**
     * The two card kinds: goods and order.
     */
    public static final String TYPE_GOOD = "good";
    public static final String TYPE_ORDER = "order";

    private String type;

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Display fields for either kind of card; any key missing from the JSON leaves its field null.
     */
    public static class Data {
        private String storeLogo;
        private String storeName;
        private String orderStatusDesc;
        private String goodsIcon;
        private String goodsDesc;
        private String orderTime;
        private String total;
        private String sendTxt;
        private String link;

        public String getStoreLogo() {
            return storeLogo;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getOrderStatusDesc() {
            return orderStatusDesc;
        }

        public String getGoodsIcon() {
            return goodsIcon;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getTotal() {
            return total;
        }

        public String getSendTxt() {
            return sendTxt;
        }
    }
}
