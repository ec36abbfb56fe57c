/*
 * Builds a device type's fault-node tree from faulttree/faulttree.xml under the configuration
 * directory. parse hands the root element to parseFaultNode, which walks nested FaultNode elements
 * depth-first, turning each into a FaultNode with Chinese and English names from the device type's
 * resource cache. Each top-level node goes into the fault-node cache and each deeper node into its
 * parent's children list. The names are read during the walk, so the resource cache has to be
 * filled before parse runs.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class FaultNodeParser extends Dom4jParser {
    private static final Logger log = LogManager.getLogger(FaultNodeParser.class);

    /**
     * parse file
     *
     * @param confDir conf directory
     * @param deviceType device Type
     */
    public static void parse(File confDir, DeviceType deviceType) {

        File faulttreeDir = new File(confDir, "faulttree");
        // The file sits in a faulttree subdirectory, not directly under confDir; a missing or
        // malformed file surfaces as XmlParseException from getDocument.
        Document doc = getDocument(new File(faulttreeDir, "faulttree.xml"));
        Element rootEl = doc.getRootElement();

        // A null parent marks the root's direct FaultNode children as tree roots.
        parseFaultNode(null, rootEl, deviceType);
    }

    /**
     * parseFaultNode
     *
     * @param parentNode     faultNode
     * @param parentEle      element node
     * @param deviceType     deviceType
     */
    private static void parseFaultNode(FaultNode parentNode, Element parentEle, DeviceType deviceType) {

        List<Element> childrenEls = parentEle.elements("FaultNode");
        if (childrenEls == null || childrenEls.isEmpty()) {
            return;
        }

        childrenEls.forEach(element -> {

            String id = element.attributeValue("id");
            String script = element.attributeValue("script");
            String scriptCauseId = element.attributeValue("scriptCauseId");

            String zhName = deviceType.getResourceCache().getValue(id + ".issue.name", Locale.CHINESE);
            String enName = deviceType.getResourceCache().getValue(id + ".issue.name", Locale.ENGLISH);

            // children starts as a new mutable list because the recursive call below appends this
            // node's own children to it.
            FaultNode faultNode = FaultNode.builder().id(id).priority(getPriority(element)).zhName(zhName)
                    .enName(enName).script(script).scriptCauseId(scriptCauseId).children(new ArrayList<>()).build();

            if (parentNode == null) {
                deviceType.getFaultNodeCache().add(faultNode);
            } else {
                parentNode.getChildren().add(faultNode);
            }

            parseFaultNode(faultNode, element, deviceType);
        });

    }

    /**
     * Example: priority="5" gives 5, while a missing or empty attribute gives 0; a non-numeric
     * value such as "high" is logged together with the node id and also gives 0, so one bad value
     * never stops the parse.
     */
    private static int getPriority(Element faultNodeElement) {
        String priorityValue = faultNodeElement.attributeValue("priority");

        if (StringUtils.isEmpty(priorityValue)) {
            return 0;
        }

        try {
            return Integer.valueOf(priorityValue);
        } catch (NumberFormatException e) {
            log.error("parse fault node priority error,faultNodeId: {}", faultNodeElement.attributeValue("id"), e);
            return 0;
        }
    }
}
