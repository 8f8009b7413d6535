/*
 * Exchange records arrive nested one level down: data holds an int total cost under the field
 * toltal_cost and the Record2 rows, beside the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.Record2;

import java.util.List;

/**
 * 兑换记录
 */
public class ShopRecordResp extends BaseResp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int toltal_cost;
        private List<Record2> list;

        public int getToltal_cost() {
            return toltal_cost;
        }

        public List<Record2> getList() {
            return list;
        }
    }
}
