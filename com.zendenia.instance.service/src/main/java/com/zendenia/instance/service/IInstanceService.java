package com.zendenia.instance.service;

import com.zendenia.core.instance.bo.Instance;
import com.zendenia.instance.dto.InstanceDetail;

/**
 * 实例详情的服务类.
 */
public interface IInstanceService {

    /**
     * 获取一个实例的详情信息.
     */
    InstanceDetail getInstanceDetail(Instance instance);
}
