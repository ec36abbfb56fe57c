/*
 * Reads faulttree-versionsupports.xml from the configuration directory and adds one Model for each
 * <Model> element to the device type's version-supports cache. Each Model holds its name and
 * matchName and a Version, with value and packageName, for every <Version> child.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Model;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Version;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class VersionSupportsParser extends Dom4jParser {
    public static void parse(File confDir, DeviceType storageDeviceType) {
        Document doc = getDocument(new File(confDir, "faulttree-versionsupports.xml"));
        Element rootEl = doc.getRootElement();
        List<Element> modelElList = getElementList(rootEl, "Model");
        for (Element modelEl : modelElList) {
            storageDeviceType.getVersionSupportsCache().add(parse(modelEl));
        }
    }

    /**
     * Attributes are copied as found, and dom4j attributeValue passes a missing attribute on as
     * null.
     */
    private static Model parse(Element modelEl) {
        String modelName = modelEl.attributeValue("name");
        Model m = new Model(modelName);
        m.setMatchName(modelEl.attributeValue("matchName"));

        List<Element> versionElList = getElementList(modelEl, "Version");
        for (Element versionEl : versionElList) {
            Version version = new Version(versionEl.attributeValue("value"));
            version.setPackageName(versionEl.attributeValue("packageName"));
            m.addVersion(version);
        }

        return m;
    }
}
