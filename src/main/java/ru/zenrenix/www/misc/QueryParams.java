/*
 * Collects name/value pairs in insertion order and renders them as a query string such as
 * "a=1&b=2". When needDecode is true, which is the default, each name and value is URL-encoded as
 * UTF-8 with URLEncoder; when it is false they are written as given. Values are turned into text
 * with toString only when the string is built.
 */
package ru.zenrenix.www.misc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import ru.zenrenix.www.utils.Logger;

public class QueryParams {
    private boolean needDecode;
    /**
     * Parallel to values: index i of names pairs with index i of values, and add appends to both
     * so their lengths stay equal.
     */
    private ArrayList<Object> names;
    private ArrayList<Object> values;

    public QueryParams() {
        names = new ArrayList<>();
        values = new ArrayList<>();
        needDecode = true;
    }

    public QueryParams(boolean needDecode) {
        names = new ArrayList<>();
        values = new ArrayList<>();
        this.needDecode = needDecode;
    }

    @Override
    public String toString() {
        // An encoding failure is logged and the method returns an empty string instead of a
        // partial query.
        try {
            QueryString query = new QueryString();
            for (int i = 0; i < names.size(); i++)
                query.add(names.get(i), values.get(i), needDecode);

            return query.toString();
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }

        return "";
    }

    public int size() {
        return names.size();
    }

    public String getName(int pos) throws NullPointerException {
        // A position at or beyond size returns an empty string rather than throwing.
        return pos < names.size() ? names.get(pos).toString() : "";
    }

    /**
     * Returns this for chaining. Duplicate names are kept, and each one is emitted as its own
     * pair.
     */
    public QueryParams add(Object name, Object value) {
        if (name == null || value == null)
            new UnsupportedEncodingException("QueryParams: add: not actual param");

        names.add(name);

        values.add(value);
        return this;
    }

    class QueryString {
        private StringBuilder query;

        public QueryString() {
            query = new StringBuilder();
        }

        public QueryString add(Object name, Object value, boolean needDecode) throws UnsupportedEncodingException {
            // The separator is added only once the builder has content, so adding a then b gives
            // "a=1&b=2". With encoding on, "x y" becomes "x+y".
            if (!query.toString().trim().equals("")) {
                query.append("&");
            }

            query.append(needDecode ? URLEncoder.encode(name.toString(), "UTF-8") : name.toString());
            query.append("=");
            query.append(needDecode ? URLEncoder.encode(value.toString(), "UTF-8") : value.toString());

            return this;
        }

        @Override
        public String toString() {
            return query.toString();
        }
    }
}
