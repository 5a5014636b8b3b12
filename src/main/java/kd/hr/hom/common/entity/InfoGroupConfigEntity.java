/*
 * Holds the numbers of the info groups to collect.
 */
package kd.hr.hom.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息采集配置：要采集的信息组
 */
public class InfoGroupConfigEntity {

    /**
     * Final and created empty; callers fill it through the getter.
     */
    private final List<String> infoGroupNumbers = new ArrayList<>();

    /**
     * 要采集的信息组编码
     */
    public List<String> getInfoGroupNumbers() {
        return infoGroupNumbers;
    }
}
