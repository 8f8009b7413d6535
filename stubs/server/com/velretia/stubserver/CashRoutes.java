package com.velretia.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: a user's cash balance, the Alipay
 * accounts to take it to and the withdrawals. Data: section "cash" of data.json.
 */
public class CashRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("alipay/revenue", CashRoutes::revenue);
        router.get("alipay/accounts", CashRoutes::accounts);
        router.post("alipay/add_account", CashRoutes::addAccount);
        router.post("alipay/withdraw", CashRoutes::withdraw);
        router.get("alipay/withdraw_recode", CashRoutes::withdrawals);
    }

    public static Data data() {
        return State.get().section("cash", Data.class);
    }

    static Object revenue(Request request) {
        return Reply.ok().with("revenue", data().revenue(request.userId()));
    }

    static Object accounts(Request request) {
        return Reply.ok().with("list", data().accounts(request.userId()));
    }

    static Object addAccount(Request request) {
        String account = request.param("account");
        String name = request.param("name");
        if (account == null || account.isEmpty() || name == null || name.isEmpty()) {
            throw new Reply.Failure(-1, "请填写账号和姓名");
        }
        Account added = new Account();
        added.id = String.valueOf(++data().lastAccountId);
        added.account = account;
        added.real_name = name;
        added.type = 2;
        data().accounts(request.userId()).add(added);
        return Reply.ok().with("msg", "添加成功");
    }

    /** The amount moves from the balance to what was taken; the withdrawal waits to be paid (is_deal 0). */
    static Object withdraw(Request request) {
        String userId = request.userId();
        Account account = null;
        for (Account each : data().accounts(userId)) {
            if (each.id.equals(request.param("accountID"))) {
                account = each;
            }
        }
        if (account == null) {
            throw new Reply.Failure(-1, "提现账户不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount")).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw new Reply.Failure(-1, "请输入正确的金额");
        }
        Revenue revenue = data().revenue(userId);
        BigDecimal balance = new BigDecimal(revenue.balance);
        if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            throw new Reply.Failure(-1, "余额不足");
        }
        revenue.balance = balance.subtract(amount).toPlainString();
        revenue.usedRevenue = new BigDecimal(revenue.usedRevenue).add(amount).toPlainString();
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.account = account.account;
        withdrawal.amount = amount.toPlainString();
        withdrawal.is_deal = "0";
        withdrawal.submit_time = String.valueOf(System.currentTimeMillis() / 1000);
        data().withdrawals.computeIfAbsent(userId, id -> new ArrayList<>()).add(withdrawal);
        return Reply.ok().with("msg", "提现申请已提交").with("revenue", revenue);
    }

    static Object withdrawals(Request request) {
        return Reply.ok().with("hasMore", 0).with("lastkey", "")
                .with("list", data().withdrawals.getOrDefault(request.userId(), new ArrayList<>()));
    }

    public static class Data {
        public Map<String, Revenue> revenue = new HashMap<>();
        /** User id to the Alipay accounts added. */
        public Map<String, List<Account>> accounts = new HashMap<>();
        public int lastAccountId;
        public Map<String, List<Withdrawal>> withdrawals = new HashMap<>();

        Revenue revenue(String userId) {
            return revenue.computeIfAbsent(userId, id -> new Revenue());
        }

        List<Account> accounts(String userId) {
            return accounts.computeIfAbsent(userId, id -> new ArrayList<>());
        }
    }

    /** The app's Revenue: yuan, as text. */
    public static class Revenue {
        public String usedRevenue = "0.00";
        public String balance = "0.00";
    }

    /** The app's BankCard; type 2 is an Alipay account. */
    public static class Account {
        public String id;
        public String account;
        public String real_name;
        public int type;
    }

    /** The app's Record3. */
    public static class Withdrawal {
        public String account;
        public String amount;
        public String is_deal;
        public String submit_time;
    }
}
