/*
 * Holds the list of intermediate results produced by a Fel arithmetic computation, exposed through
 * a getter and a setter that replaces the whole list.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.bean;

import java.util.ArrayList;
import java.util.List;

public class MathResult extends FelResult
{
    /**
     * 中间结果列表
     */
    private List<MiddleResult> middleResults = new ArrayList<MiddleResult>();

    public List<MiddleResult> getMiddleResults()
    {
        return middleResults;
    }

    public void setMiddleResults(List<MiddleResult> middleResults)
    {
        this.middleResults = middleResults;
    }
}
