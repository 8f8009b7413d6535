/*
 * Holds the withdrawal accounts as BankCard rows, with the inherited error and msg.
 */
package com.velretia.model.net.response;

import com.velretia.model.entity.BankCard;

import java.util.List;

/**
 * 提现账户列表
 */
public class GetAccountResp extends BaseResp {
    private List<BankCard> list;

    public List<BankCard> getList() {
        return list;
    }
}
