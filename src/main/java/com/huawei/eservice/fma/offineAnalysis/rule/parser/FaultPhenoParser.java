/*
 * Reads every FaultType element in a section, builds a FaultType holding one Pheno per nested
 * Pheno element, and appends each to the device type's fault-type cache. Names come from the
 * resource cache in Chinese only, keyed by id plus ".name".
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

/**
 * Fault and Pheno Parser
 */
public class FaultPhenoParser extends Dom4jParser {
    /**
     * Fault and pheno Parser
     * @param faultPhenoSectionEl Section Element
     * @param storageDeviceType device type
     */
    public static void parse(Element faultPhenoSectionEl, DeviceType storageDeviceType) {
        List<Element> faultTypeElList = getElementList(faultPhenoSectionEl, "FaultType");

        for (Element faultTypeEl : faultTypeElList) {
            FaultType faultType = parseFaultTypeEl(faultTypeEl, storageDeviceType);

            storageDeviceType.getFaultTypeCache().add(faultType);
        }

    }

    /**
     * For example, id "F1" is looked up as "F1.name". Its phenos are named the same way from their
     * own ids, and they are kept in document order.
     */
    private static FaultType parseFaultTypeEl(Element faultTypeEl, DeviceType storageDeviceType) {
        FaultType ft = new FaultType(faultTypeEl.attributeValue("id"));

        List<Element> phenoElList = getElementList(faultTypeEl, "Pheno");

        for (Element phenoEl : phenoElList) {
            Pheno pheno = new Pheno(phenoEl.attributeValue("id"));
            pheno.setName(storageDeviceType.getResourceCache().getValue(pheno.getId() + ".name", Locale.CHINESE));
            ft.addPheno(pheno);
        }

        ft.setName(storageDeviceType.getResourceCache().getValue(ft.getId() + ".name", Locale.CHINESE));
        return ft;
    }
}
