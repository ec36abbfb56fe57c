package com.huawei.eservice.fma.offineAnalysis.rule.fel.bean;

/**
 * Fel计算结果的基类
 */

public abstract class FelResult
{
 
}
