/*
 * String constants naming kinds of point activity, all lowercase snake_case values; compare them
 * with equals when matching a type string read from elsewhere.
 */
package com.velretia.model.util;

/**
 * 积分类型
 */

public class IntegralType {

    public static final String BIND_ACCOUNT = "bind_account"; //绑定账号
    public static final String COMMENT_NEWS = "comment_news"; //评论了新闻
    public static final String COMMENT_BE_POINT = "comment_be_point"; //评论被点赞
    public static final String COMMENT_POINT = "comment_point"; //点赞评论
    public static final String EXCHANGE_SHARE = "exchange_share";
    public static final String READ_NEWS = "read_news"; //阅读新闻
    public static final String RECOMMEND_REG = "recommend_reg"; //推荐好友注册
    public static final String SHARE_NEWS = "share_news"; //分享新闻
    public static final String SHARE_READ = "share_read";
    public static final String TAKE_CASH = "take_cash"; //已经提现
}
