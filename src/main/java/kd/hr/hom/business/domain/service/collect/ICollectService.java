package kd.hr.hom.business.domain.service.collect;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hom.common.entity.InfoGroupConfigEntity;

/**
 * 信息采集服务
 */
public interface ICollectService {

    /**
     * 采集配置历史转为要采集的信息组
     */
    InfoGroupConfigEntity transferDynToEntity(DynamicObject collectConfigHis);

    /**
     * 提交进度：已提交的信息组数/要采集的信息组数，如 2/3
     */
    String getSubmitPro(InfoGroupConfigEntity config, long onbrdBillId);
}
