/*
 * Parses a fee XML stream once into a map of named values and an ordered list of fee items, then
 * answers lookups from them. parse only looks at elements directly under the root: each item
 * element becomes a FeeItem built from its attributes, and any other element becomes a name mapped
 * to its trimmed text. getFeeItem matches id and price together, so a price that differs from the
 * file finds nothing.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fee data of a pay agent: named values (company, appid, appkey, merchantId, ...) as elements of
 * the root, and one &lt;item id code price desc/&gt; per fee item, the price in fen.
 */
public class FeeInfo {
    private final Map<String, String> mValues = new HashMap<>();
    private final List<FeeItem> mFeeItems = new ArrayList<>();

    public static class FeeItem {
        private final int mId;
        private final String mCode;
        private final int mPrice;
        private final String mDesc;

        FeeItem(int id, String code, int price, String desc) {
            mId = id;
            mCode = code;
            mPrice = price;
            mDesc = desc;
        }

        public int getID() {
            return mId;
        }

        public String getCode() {
            return mCode;
        }

        public int getPrice() {
            return mPrice;
        }

        public String getDesc() {
            return mDesc;
        }
    }

    /**
     * For <fee><appid> 123 </appid><item id="1" code="coin_6" price="600" desc="d"/></fee> this
     * gives appid mapped to 123 and one item (1, coin_6, 600, d). A missing id or price attribute
     * makes Integer.parseInt throw, and the exception reaches the caller.
     */
    public static FeeInfo parse(InputStream in) throws Exception {
        FeeInfo info = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // Depth 2 means a direct child of the root, so deeper elements such as children of an
            // item are skipped.
            if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
                continue;
            }
            if (parser.getName().equals("item")) {
                info.mFeeItems.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        parser.getAttributeValue(null, "code"),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "desc")));
            } else {
                // nextText reads up to the element's end tag, so the loop continues after it. A
                // repeated name overwrites the earlier value, and an element that holds child
                // elements makes nextText throw.
                info.mValues.put(parser.getName(), parser.nextText().trim());
            }
        }
        return info;
    }

    public String getValue(String name) {
        return mValues.get(name);
    }

    public String getCompany() {
        return getValue("company");
    }

    public String getAppId() {
        return getValue("appid");
    }

    public String getAppKey() {
        return getValue("appkey");
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show in later lookups.
     */
    public List<FeeItem> getFeeItemList() {
        return mFeeItems;
    }

    /**
     * The item with this id and this price, else null.
     */
    public FeeItem getFeeItem(int payId, int price) {
        // Items are checked in file order, so among duplicates with the same id and price the
        // first one wins; on the example above, getFeeItem(1, 601) returns null.
        for (FeeItem item : mFeeItems) {
            if (item.getID() == payId && item.getPrice() == price) {
                return item;
            }
        }
        return null;
    }
}
