/*
 * Pulls a volume id out of log text into a FaultObject of type "Volume". find takes the text
 * between the first '(' and the first ')' after the first "volume" and cuts characters start to
 * end from it. For type "h" it converts that slice from hexadecimal to decimal. Content without
 * "volume" yields null.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Volume 类型Object定义
 *
 */
public class VolumeObject extends ObjectCommand {


    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private static final String OBJECT_TYPE = "Volume";

    private String type;

    private int start;

    private int end;

    private final static int SIXTEEN = 16;

    public VolumeObject() {

    }

    /**
     * 构造函数
     *
     * @param type 类型
     * @param start 开始
     * @param end 结束
     */
    public VolumeObject(String type, int start, int end) {
        super();
        this.type = type;
        this.start = start;
        this.end = end;
    }


    @Override
    public FaultObject find(CharSequence content) {
        String tempString = "";
        String volumeId = "";
        int volumeIntId = 0;
        // The match is case-sensitive and runs to the end of the line because ".*" does not cross
        // line breaks.
        String regex = "volume(.*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            tempString = matcher.group();
            // E.g. "volume(0x1A) down" gives "0x1A"; with start 2 and end 4 the slice is "1A", and
            // type "h" turns it into "26".
            tempString = tempString.substring(tempString.indexOf('(') + 1, tempString.indexOf(')'));
            volumeId = tempString.substring(start, end);
            if (type.equals("h")) {
                //16进制数转化成int
                volumeIntId = Integer.parseInt(volumeId, SIXTEEN);
                volumeId = volumeIntId + "";
            }
        } else {
            return null;
        }
 
        FaultObject faultObject = new FaultObject();
        faultObject.setType(OBJECT_TYPE);
        faultObject.setId(volumeId);
        return faultObject;
    }

}
