/*
 * Response for unread message counts, wrapping one Unread object with four int counts: comment,
 * mine, system and total.
 */
package com.velretia.model.net.response;

import java.io.Serializable;

/**
 * 获取未读消息数量
 */

public class UnReadMsgResp extends BaseResp {

    /**
     * unread
     */
    private Unread unread;

    public Unread getUnread() {
        return unread;
    }

    public void setUnread(Unread unread) {
        this.unread = unread;
    }

    /**
     * Unread is a non-static inner class implementing Serializable, so each instance is bound to
     * an enclosing UnReadMsgResp.
     */
    public class Unread implements Serializable {
        /**
         * comment
         * mine
         * system
         * total
         */
        private int comment;
        private int mine;
        private int system;
        /**
         * total is stored as received and is never computed from the other three counts here, so
         * with comment 2, mine 1 and system 0 it still holds whatever value was set, not 3.
         */
        private int total;

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getMine() {
            return mine;
        }

        public void setMine(int mine) {
            this.mine = mine;
        }

        public int getSystem() {
            return system;
        }

        public void setSystem(int system) {
            this.system = system;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
