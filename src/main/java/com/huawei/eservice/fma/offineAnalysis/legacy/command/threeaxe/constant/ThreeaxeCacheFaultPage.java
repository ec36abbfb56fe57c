/*
 * Map keys under which MultiTableRowKeyValueCompare's constructor reads its table, column, value
 * and operator settings.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant;

public class ThreeaxeCacheFaultPage {
    public static final String TABLE_NAME = "tableName";

    public static final String COLUMN_NAME_ONE = "columnName1";

    public static final String COLUMN_NAME_TWO = "columnName2";

    public static final String ROW_VALUE_ONE = "rowValue1";

    public static final String ROW_VALUE_TWO = "rowValue2";

    public static final String OPERATOR = "operator";
}
