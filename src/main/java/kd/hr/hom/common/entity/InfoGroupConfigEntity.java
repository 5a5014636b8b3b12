package kd.hr.hom.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息采集配置：要采集的信息组
 */
public class InfoGroupConfigEntity {

    private long id;

    private List<String> infoGroupNumbers = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 要采集的信息组编码
     */
    public List<String> getInfoGroupNumbers() {
        return infoGroupNumbers;
    }

    public void setInfoGroupNumbers(List<String> infoGroupNumbers) {
        this.infoGroupNumbers = infoGroupNumbers;
    }
}
