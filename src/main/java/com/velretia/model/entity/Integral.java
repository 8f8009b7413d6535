package com.velretia.model.entity;

/**
 * 我的积分
 */
public class Integral {
}
