/*
 * Holds article and keyword counts, each wrapped in an Item, under ten named fields with plain
 * getters and setters. A field left unset stays null, and calling getArticle_count on it then
 * throws NullPointerException.
 */
package com.velretia.model.ciku.entity;

public class Statistics {
    private Item ischeckup;//已经审核的文章数量
    private Item ischeckup_updatetime;//按更新时间倒序的 已审核分页
    private Item tuigao;
    private Item tuigao_updatetime;
    private Item islock;//已锁定文章数量
    private Item is_invalid;//失效的文章数量
    private Item wait_settoweb;//待分配的文章数量
    private Item uncheckup;//未审核分页
    private Item uncheckup_all;//所有的未审核文章数量
    private Item all;//所有的关键词数量

    /**
     * Each getter returns the stored Item itself, not a copy, so changing its count changes what
     * this Statistics reports.
     */
    public Item getAll() {
        return all;
    }

    public void setAll(Item all) {
        this.all = all;
    }

    public Item getUncheckup() {
        return uncheckup;
    }

    public void setUncheckup(Item uncheckup) {
        this.uncheckup = uncheckup;
    }

    public Item getUncheckup_all() {
        return uncheckup_all;
    }

    public void setUncheckup_all(Item uncheckup_all) {
        this.uncheckup_all = uncheckup_all;
    }

    public Item getIscheckup_updatetime() {
        return ischeckup_updatetime;
    }

    public void setIscheckup_updatetime(Item ischeckup_updatetime) {
        this.ischeckup_updatetime = ischeckup_updatetime;
    }

    public Item getIscheckup() {
        return ischeckup;
    }

    public void setIscheckup(Item ischeckup) {
        this.ischeckup = ischeckup;
    }

    public Item getTuigao_updatetime() {
        return tuigao_updatetime;
    }

    public void setTuigao_updatetime(Item tuigao_updatetime) {
        this.tuigao_updatetime = tuigao_updatetime;
    }

    public Item getTuigao() {
        return tuigao;
    }

    public void setTuigao(Item tuigao) {
        this.tuigao = tuigao;
    }

    public Item getIslock() {
        return islock;
    }

    public void setIslock(Item islock) {
        this.islock = islock;
    }

    public Item getIs_invalid() {
        return is_invalid;
    }

    public void setIs_invalid(Item is_invalid) {
        this.is_invalid = is_invalid;
    }

    public Item getWait_settoweb() {
        return wait_settoweb;
    }

    public void setWait_settoweb(Item wait_settoweb) {
        this.wait_settoweb = wait_settoweb;
    }

    /**
     * Item is a non-static inner class, so each one is tied to an enclosing Statistics instance.
     */
    public class Item {
        private int article_count;//数量

        /**
         * The count is stored as an int but read back as text through concatenation. For example,
         * 12 becomes "12" and an unset count becomes "0", so the getter and setter types differ.
         */
        public String getArticle_count() {
            return article_count + "";
        }

        public void setArticle_count(int article_count) {
            this.article_count = article_count;
        }
    }
}
